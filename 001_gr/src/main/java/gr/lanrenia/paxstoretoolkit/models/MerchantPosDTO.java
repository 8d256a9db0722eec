package gr.lanrenia.paxstoretoolkit.models;

/**
 * Merchant and terminal details as the POS side knows them, used to create merchants and
 * terminals in PAXSTORE. The setter for the province keeps its historical spelling.
 */
public class MerchantPosDTO {

    private String sn;
    private String tid;
    private String trade_name;
    private String company_name;
    private String address;
    private String city;
    private String zip;
    private String province;
    private String tel;
    private String resellerName;

    public String getSn() {
        return sn;
    }

    public void setSn(String sn) {
        this.sn = sn;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTrade_name() {
        return trade_name;
    }

    public void setTrade_name(String trade_name) {
        this.trade_name = trade_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getZip() {
        return zip;
    }

    public void setZip(String zip) {
        this.zip = zip;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getResellerName() {
        return resellerName;
    }

    public void setResellerName(String resellerName) {
        this.resellerName = resellerName;
    }

    @Override
    public String toString() {
        return "MerchantPosDTO{" +
                "sn='" + sn + '\'' +
                ", tid='" + tid + '\'' +
                ", trade_name='" + trade_name + '\'' +
                ", company_name='" + company_name + '\'' +
                ", address='" + address + '\'' +
                ", city='" + city + '\'' +
                ", zip='" + zip + '\'' +
                ", province='" + province + '\'' +
                ", tel='" + tel + '\'' +
                ", resellerName='" + resellerName + '\'' +
                '}';
    }
}
