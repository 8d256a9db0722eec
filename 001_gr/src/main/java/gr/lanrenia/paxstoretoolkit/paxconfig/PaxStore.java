/*
 * Wraps the PAX Store third-party SDK clients for terminal, merchant, group, reseller, APK,
 * firmware and push-history work, keyed mostly by terminal serial numbers. Most public methods
 * pass an incoming serial through fixSN, find the terminal with a search call to get its numeric
 * id, and then make the id-based call. After most API calls the result's business code goes to
 * Error.fromCode and the result goes to runOut, which sleeps until the rate-limit window resets
 * when fewer than runOutLimit calls remain. Failures are mostly printed to standard output and
 * turned into null or false rather than thrown, so callers must check return values.
 */
package gr.lanrenia.paxstoretoolkit.paxconfig;

import com.pax.market.api.sdk.java.api.BaseThirdPartySysApi;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.merchant.MerchantApi;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantCreateRequest;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantDTO;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantPageDTO;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantUpdateRequest;
import com.pax.market.api.sdk.java.api.pushHistory.PushHistoryApi;
import com.pax.market.api.sdk.java.api.pushHistory.dto.ParameterPushHistoryDTO;
import com.pax.market.api.sdk.java.api.reseller.ResellerApi;
import com.pax.market.api.sdk.java.api.reseller.dto.ResellerPageDTO;
import com.pax.market.api.sdk.java.api.terminal.TerminalApi;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalConfigDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalConfigUpdateRequest;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalCopyRequest;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalCreateRequest;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalPedDTO;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalUpdateRequest;
import com.pax.market.api.sdk.java.api.terminalApk.TerminalApkApi;
import com.pax.market.api.sdk.java.api.terminalApk.dto.CreateTerminalApkRequest;
import com.pax.market.api.sdk.java.api.terminalApk.dto.TerminalApkDTO;
import com.pax.market.api.sdk.java.api.terminalApk.dto.UpdateTerminalApkRequest;
import com.pax.market.api.sdk.java.api.terminalFirmware.TerminalFirmwareApi;
import com.pax.market.api.sdk.java.api.terminalFirmware.dto.PushFirmware2TerminalRequest;
import com.pax.market.api.sdk.java.api.terminalFirmware.dto.PushFirmwareTaskDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.TerminalGroupApi;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.CreateTerminalGroupRequest;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.SimpleTerminalDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.TerminalGroupDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.TerminalGroupRequest;

import gr.lanrenia.paxstoretoolkit.constants.ConstantInfo;
import gr.lanrenia.paxstoretoolkit.controllers.GroupController;
import gr.lanrenia.paxstoretoolkit.controllers.TerminalController;
import gr.lanrenia.paxstoretoolkit.models.Error;
import gr.lanrenia.paxstoretoolkit.models.MerchantPosDTO;
import gr.lanrenia.paxstoretoolkit.models.TerminalNFO;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.IllegalFormatConversionException;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import static gr.lanrenia.paxstoretoolkit.constants.ConstantInfo.activeWhenTerminalCreated;
import static gr.lanrenia.paxstoretoolkit.constants.ConstantInfo.changeDefaultMerchantCategoryIfNameContains;
import static gr.lanrenia.paxstoretoolkit.constants.ConstantInfo.country;
import static gr.lanrenia.paxstoretoolkit.constants.ConstantInfo.defaultMerchantCategory;
import static gr.lanrenia.paxstoretoolkit.constants.ConstantInfo.defaultMerchantCategoryForNameContains;
import static gr.lanrenia.paxstoretoolkit.constants.ConstantInfo.emailForNewMerchants;

/**
 * One instance holds one set of credentials and one client per API area, all built in the
 * constructor, so it must be constructed before any call is made.
 */
public class PaxStore {

    /**
     * Filled from PaxApiConfigClient in the constructor. The setters below only replace these
     * fields; the API clients were already built with the earlier values and keep them.
     */
    private String BASEURL, KEY, SECRET;
    /**
     * Threshold on the rate-limit "remaining calls" value: below it, runOut pauses until the
     * window resets.
     */
    private final int runOutLimit = 300;
    private final TerminalApi terminalApi;
    private final TerminalApkApi terminalApkApi;
    private final PushHistoryApi pushHistoryApi;
    private final MerchantApi merchantApi;
    private final TerminalFirmwareApi terminalFirmwareApi;
    /**
     * Public as well as exposed through getTerminalGroupApi, so other classes can make group calls
     * that skip runOut and Error.fromCode.
     */
    public final TerminalGroupApi terminalGroupApi;
    private final ResellerApi resellerApi;
    private final TerminalController terminalController;
    private final GroupController groupController;

    /**
     * Credentials come from PaxApiConfigClient; a null API key aborts construction with a
     * RuntimeException, so an instance never exists without the clients set up.
     */
    public PaxStore() throws IOException, URISyntaxException, InterruptedException {
        PaxApiConfigClient paxApiConfigClient = new PaxApiConfigClient("PaxMoveTerminals");
        if (paxApiConfigClient.getApiKey() == null) {
            throw new RuntimeException("Cannot communicate with api");
        } else {
            BASEURL     = paxApiConfigClient.getBaseUrl();
            KEY         = paxApiConfigClient.getApiKey();
            SECRET      = paxApiConfigClient.getApiSecret();

            // Every client is given the same base URL, key and secret.
            terminalApi         = new TerminalApi(this.BASEURL,this.KEY,this.SECRET);
            terminalApkApi      = new TerminalApkApi(this.BASEURL,this.KEY,this.SECRET);
            pushHistoryApi      = new PushHistoryApi(this.BASEURL,this.KEY,this.SECRET);
            merchantApi         = new MerchantApi(this.BASEURL,this.KEY,this.SECRET);
            terminalFirmwareApi = new TerminalFirmwareApi(this.BASEURL,this.KEY,this.SECRET);
            terminalGroupApi    = new TerminalGroupApi(this.BASEURL,this.KEY,this.SECRET);
            resellerApi         = new ResellerApi(this.BASEURL,this.KEY,this.SECRET);
            terminalController  = new TerminalController();
            groupController     = new GroupController();
        }
    }

    public TerminalGroupApi getTerminalGroupApi() {
        return terminalGroupApi;
    }

    /**
     * Finds the terminal by serial, then fetches it again by id to get the full record. With
     * withLog set, a TerminalNFO summary is printed. A null search result, a serial that is not
     * found or a NullPointerException gives null.
     */
    public TerminalDTO getTerminalDetails(String sn,Boolean withLog) throws ExecutionException, InterruptedException {
        // The serial is normalised first, then found by search; the id from the first search hit
        // is used for the detailed fetch below.
        sn = fixSN(sn);
        Result<TerminalDTO> terminalDtoResult = getTerminal(sn);
        if(terminalDtoResult!=null){
            try{
                // An empty data set makes get(0) throw IndexOutOfBoundsException, which the catch
                // below turns into null.
                Long terminalId = terminalDtoResult.getPageInfo().getDataSet().get(0).getId();
                Result<TerminalDTO> terminal = terminalApi.getTerminal(terminalId,true,true);
                // The summary is built from terminal.getData() before the null check further down,
                // so a null result already ends in the NullPointerException handler.
                runOut(terminal);
                TerminalNFO terminalNFO = new TerminalNFO(
                        terminal.getData().getId(), terminal.getData().getName(), terminal.getData().getTid(),
                        terminal.getData().getSerialNo(), terminal.getData().getMerchantName(),
                        terminal.getData().getModelName(), terminal.getData().getResellerName());
                if(terminal==null){
                    return null;
                } else {
                    if(withLog) {
                        System.out.println(terminalNFO.toString());
                    }
                    return terminal.getData();
                }
            }catch (NullPointerException | IndexOutOfBoundsException e){
                return null;
            }
        } else {
            return null;
        }
    }

    /**
     * Searches by serial on the first page of 100 and returns the first hit, or null when nothing
     * matches. An interrupt during runOut and a NullPointerException are printed and give null
     * instead of propagating.
     */
    public TerminalDTO getTerminalDto(String sn) throws InterruptedException {
        sn = fixSN(sn);
        try{
            Result<TerminalDTO> terminalDTOResult =
                    terminalApi.searchTerminal(1, 100,
                    null,null,null,null,sn);
            if(terminalDTOResult!=null){
                // Both the page info and a non-empty data set are required before get(0), so an
                // empty search gives null rather than an exception.
                if(terminalDTOResult.getPageInfo()!=null && terminalDTOResult.getPageInfo().getDataSet().size()>0){
                    Error.fromCode(terminalDTOResult.getBusinessCode());
                    runOut(terminalDTOResult);
                    return terminalDTOResult.getPageInfo().getDataSet().get(0);
                }
            }
        } catch (InterruptedException e) {
            System.out.println("Error, " + e.getMessage());
        }catch (NullPointerException nb){
            System.out.println("Error, " + nb.getMessage());
        }
        return null;
    }

    /**
     * Builds an uninstall request from the normalised serial and package name and returns the raw
     * result; the result is dereferenced without a null check.
     */
    public Result<String> uninstallApk(String sn, String packageName) throws InterruptedException {
        sn = fixSN(sn);
            UpdateTerminalApkRequest uninstallApkRequest = new UpdateTerminalApkRequest();
            uninstallApkRequest.setSerialNo(sn);
            uninstallApkRequest.setPackageName(packageName);
            Result<String> terminalApkApiResult = terminalApkApi.uninstallApk(uninstallApkRequest);
            Error.fromCode(terminalApkApiResult.getBusinessCode());
            runOut(terminalApkApiResult);
        return terminalApkApiResult;
    }

    /**
     * Looks up parameter push history for the serial under a fixed package name and returns the
     * first entry when the business code is 0. Any exception, including an empty data set on a
     * code-0 reply, is printed and gives null.
     */
    public ParameterPushHistoryDTO pushHistoryApi(String sn) {
        sn = fixSN(sn);
        try {
            Result<ParameterPushHistoryDTO> pushStatusResult =
                    pushHistoryApi.searchParameterPushHistory(1, 100,
                            "gr.cardlink.unattendedapplication",sn,null,null);
            // The business code is printed before runOut, so it shows even when the result is
            // about to be rejected.
            System.out.println(pushStatusResult.getBusinessCode());
            runOut(pushStatusResult);
            if (pushStatusResult.getBusinessCode() == 0) {
                return pushStatusResult.getPageInfo().getDataSet().get(0);
            } else {
                return null;
            }
        }catch (Exception e) {
            System.out.println("Error, " + e.getMessage());
        }
        return null;
    }

    /**
     * Finds the merchant by the terminal's merchant name and then disables, updates and
     * reactivates it, in that order. Returns true once the update succeeds, even when reactivation
     * fails, which is only logged. Returns false when the terminal lookup finds nothing, the
     * merchant search finds nothing, disable fails or the update fails; a failed update still
     * reactivates the merchant.
     */
    public Boolean updateMerchantFromPaxSN(String sn,MerchantPosDTO merchantPosDTO, boolean merchantNameUtfEncode) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        Result<TerminalDTO> terminalDTOResult = getTerminal(sn);
        if(terminalDTOResult!=null && !terminalDTOResult.getPageInfo().getDataSet().isEmpty()){
            String merchantName = terminalDTOResult.getPageInfo().getDataSet().get(0).getMerchantName();
            if(merchantNameUtfEncode){
                merchantName = new String(terminalDTOResult.getPageInfo().getDataSet().get(0).getMerchantName().getBytes(StandardCharsets.UTF_8));
            }
            Result<MerchantPageDTO> merchantDTOResult = getMerchant(merchantName);
            if(merchantDTOResult.getBusinessCode() == 0){
                if(merchantDTOResult.getPageInfo().getDataSet().size()>0){
                    Long merchantId = merchantDTOResult.getPageInfo().getDataSet().get(0).getId();
                    Result<String> merchantDisable = merchantApi.disableMerchant(merchantId);
                    runOut(merchantDisable);     //Run out for disable
                    if (merchantDisable.getBusinessCode()==0){
                        if(merchantDTOResult!=null){
                            if(merchantDTOResult.getPageInfo().getDataSet().size()>0){
                                MerchantUpdateRequest merchantUpdateRequest = new MerchantUpdateRequest();
                                merchantUpdateRequest.setAddress(merchantPosDTO.getAddress());
                                merchantUpdateRequest.setCity(merchantPosDTO.getCity());
                                merchantUpdateRequest.setContact(merchantPosDTO.getTrade_name());
                                merchantUpdateRequest.setEmail(emailForNewMerchants);
                                merchantUpdateRequest.setName(merchantPosDTO.getTrade_name());
                                merchantUpdateRequest.setPhone(merchantPosDTO.getTel());
                                merchantUpdateRequest.setCountry(country);
                                merchantUpdateRequest.setPostcode(merchantPosDTO.getZip());
                                merchantUpdateRequest.setProvince("");
                                merchantUpdateRequest.setResellerName(merchantPosDTO.getResellerName());
                                merchantUpdateRequest.setMerchantCategoryNames(List.of(defaultMerchantCategory));
                                Result<MerchantDTO> result = merchantApi.updateMerchant(merchantDTOResult.getPageInfo().getDataSet().get(0).getId(), merchantUpdateRequest);

                                if(result.getBusinessCode() == 0){
                                    Result<String> merchantActivate = merchantApi.activateMerchant(merchantId);
                                    runOut(merchantActivate);
                                    if (merchantActivate.getBusinessCode()!=0){
                                        System.out.println("Activate failed " + merchantActivate.getBusinessCode());
                                    }
                                    return true;
                                }  else {
                                    System.out.println("Failed with responseCode " + result.getBusinessCode());
                                    runOut(merchantApi.activateMerchant(merchantId));
                                }
                            }
                        }
                    } else {
                        System.out.println("Disable failed " + merchantDisable.getBusinessCode());
                        return false;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Pages through every terminal of the reseller 100 at a time, starting at page 1, and collects
     * them in order. No runOut pause is applied between pages, so a large reseller uses up calls
     * quickly.
     */
    public List<TerminalDTO> listAllTerminalsUnderReseller(String resellerName) {
        int page = 1;
        List<TerminalDTO> terminalsToReturn = new ArrayList<>();
        while(true){
            Result<TerminalDTO> terminalDTOResult =
                    terminalApi.searchTerminal(page, 100,
                            null,resellerName,null,null,
                            null,false,true,true);
            // A null reply, a non-zero business code or a missing data set triggers up to 10
            // immediate repeat calls for the same page, stopping at the first reply that is
            // non-null with code 0.
            if(terminalDTOResult==null || terminalDTOResult.getBusinessCode()!=0 || terminalDTOResult.getPageInfo().getDataSet()==null){
                for(int i=0; i<10; i++){
                    terminalDTOResult = terminalApi.searchTerminal(page, 100,
                            null,resellerName,null,null,
                            null,false,true,true);
                    if(terminalDTOResult!=null && terminalDTOResult.getBusinessCode()==0){
                        break;
                    }
                }
            }
            if(terminalDTOResult!=null && terminalDTOResult.getPageInfo()!=null && terminalDTOResult.getPageInfo().getDataSet()!=null) {
                // Null entries within a page are dropped; for example a page holding two terminals
                // and one null adds two items.
                terminalDTOResult.getPageInfo().getDataSet().stream().filter(Objects::nonNull).forEach(terminalsToReturn::add);
            }
            // A page that still fails after the retries ends the listing with what was collected.
            if(terminalDTOResult==null || terminalDTOResult.getPageInfo()==null || !terminalDTOResult.getPageInfo().isHasNext()){
                return terminalsToReturn;
            }
            // Worked example: 250 terminals give pages 1 and 2 with hasNext true and page 3 with
            // 50 items and hasNext false, so three calls collect all 250.
            page++;
        }
    }

    public TerminalApi getTerminalApi(){
        return terminalApi;
    }

    /**
     * Searches the first 10 resellers ordered by name. A null reply gives null; an interrupt while
     * runOut sleeps is rethrown wrapped in a RuntimeException.
     */
    public Result<ResellerPageDTO> getReseller(String resellerName) {
        try {
            Result<ResellerPageDTO> result = resellerApi.searchReseller(1, 10,
                    ResellerApi.ResellerSearchOrderBy.Name, resellerName, null);
            if(result==null){
                return null;
            } else {
                Error.fromCode(result.getBusinessCode());
                runOut(result);
                return result;
            }
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Looks up the terminal, then the merchant that has the terminal's merchant name under its
     * current reseller; if found, a merchant with the same details is created under the target
     * reseller before the terminal is moved.
     */
    public Result<String> moveTerminal(String sn, String resellerName) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            TerminalDTO terminalDTO = terminalDTO(sn);
            // A serial that is not found gives null without any move attempt.
            if(terminalDTO==null){
                return null;
            }
            // Despite the method name, the match requires the merchant's reseller to equal the
            // terminal's current reseller.
            MerchantPageDTO merchantPageDTO = getMerchantEqualsExactAndNotInReseller(terminalDTO.getMerchantName(), terminalDTO.getResellerName());
            if(merchantPageDTO!=null){
                MerchantPosDTO merchantPosDTO = new MerchantPosDTO();
                merchantPosDTO.setSn(sn);
                merchantPosDTO.setCity(merchantPageDTO.getCity());
                merchantPosDTO.setResellerName(resellerName);
                merchantPosDTO.setZip(merchantPageDTO.getPostcode());
                merchantPosDTO.setProvince("");
                merchantPosDTO.setTel(merchantPageDTO.getPhone());
                merchantPosDTO.setTrade_name(merchantPageDTO.getName());
                // The merchant's name is used as both trade name and company name; createMerchant
                // takes the name and contact from the trade name.
                merchantPosDTO.setCompany_name(merchantPageDTO.getName());
                merchantPosDTO.setAddress(merchantPageDTO.getAddress());
                merchantPosDTO.setTid(terminalDTO.getTid());

                // The boolean returned here is not checked, so the move goes ahead whether
                // creation succeeded or not.
                createMerchant(merchantPosDTO);
            }
            // The terminal is moved to the target reseller together with the merchant name found
            // above, or with no merchant name when none was found.
            Result<String> stringResult = terminalApi.moveTerminal(terminalDTO.getId(),resellerName,merchantPageDTO==null ? null : merchantPageDTO.getName());
            Error.fromCode(stringResult.getBusinessCode());
            runOut(stringResult);
            return stringResult;
        } catch (ExecutionException | InterruptedException e) {
            System.out.println("Error, " + e.getMessage());
        }
        return null;
    }

    /**
     * Examines only the first page of 100 name-search results. With resellerName null the first
     * exact, case-sensitive name match wins; otherwise the reseller name must also match, ignoring
     * case.
     */
    public MerchantPageDTO merchantDTO(String merchantName, String resellerName) throws ExecutionException, InterruptedException {
        Result<MerchantPageDTO> merchantSearchResult =
                merchantApi.searchMerchant(1, 100,
                        MerchantApi.MerchantSearchOrderBy.Name,merchantName,null);
        // runOut is called before the null check; it handles a null result itself by printing a
        // message.
        runOut(merchantSearchResult);
        if(merchantSearchResult!=null){
            if(merchantSearchResult.getPageInfo()!=null){
                if(merchantSearchResult.getPageInfo().getDataSet()!=null){
                    for(MerchantPageDTO merchantPageDTO: merchantSearchResult.getPageInfo().getDataSet()){
                        if(resellerName==null){
                            if(merchantPageDTO.getName().equals(merchantName)){
                                return merchantPageDTO;
                            }
                        }
                        else if(merchantPageDTO.getName().equals(merchantName) && merchantPageDTO.getReseller().getName().equalsIgnoreCase(resellerName)){
                            return merchantPageDTO;
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * The standard lookup used by most serial-based methods: first page of 100, ordered by name,
     * returning the first hit or null.
     */
    public TerminalDTO terminalDTO(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        Result<TerminalDTO> terminalSearchResult =
                terminalApi.searchTerminal(1, 100,
                        TerminalApi.TerminalSearchOrderBy.Name,null,sn,false,true, true);
        runOut(terminalSearchResult);
        if(terminalSearchResult!=null){
            if(terminalSearchResult.getPageInfo()!=null && terminalSearchResult.getPageInfo().getDataSet()!=null
                    && terminalSearchResult.getPageInfo().getDataSet().size()>0){
                System.out.println("Terminal: " + sn + " found.");
                return terminalSearchResult.getPageInfo().getDataSet().get(0);
            }
            // fixSN turns a null or empty serial into a placeholder text starting with "N", so for
            // such input the shorter message is printed and the placeholder is left out.
            if(sn.startsWith("N")){
                System.out.println("Connection Timeout or undefined error.");
            } else {
                System.out.println("Connection Timeout or undefined error, TerminalDTO did not return for serial " + sn);
            }
        }
        return null;
    }

    /**
     * Same search as terminalDTO but with the first boolean flag set to true, and the whole Result
     * is returned so callers can read page info and rate-limit fields.
     */
    public Result<TerminalDTO> getTerminal(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        Result<TerminalDTO> terminalSearchResult = null;
        try{
            terminalSearchResult =
                    terminalApi.searchTerminal(1, 100,
                            TerminalApi.TerminalSearchOrderBy.Name,
                            null,sn,true,true,true);
            runOut(terminalSearchResult);
            return terminalSearchResult;
        } catch (NullPointerException  npe){
            System.out.println("Error, " + npe.getMessage());
        }

        return terminalSearchResult;
    }

    /**
     * Compares only the first search hit: the serial must match exactly, the stored tid must
     * contain the given tid, and the merchant name must match exactly. For example a stored tid
     * "12345678" matches a given tid "12345678" or "2345".
     */
    public Boolean isTerminalExists(String sn, String tid, String companyName) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        Result<TerminalDTO> terminalSearchResult =
                terminalApi.searchTerminal(1, 100,
                        TerminalApi.TerminalSearchOrderBy.SerialNo,
                        null,sn,false,false,
                        false);
        runOut(terminalSearchResult);
        try{
            // An empty result, a null reply or a null field all throw inside this try; the catch
            // prints that the terminal does not exist and the method returns false.
            TerminalDTO terminalDTO = terminalSearchResult.getPageInfo().getDataSet().get(0);
            if(terminalDTO.getSerialNo().equals(sn) && terminalDTO.getTid().contains(tid) && terminalDTO.getMerchantName().equals(companyName)){
                return true;
            } else {
                return false;
            }
        } catch (Exception e){
            System.out.printf("\nTerminal %s does not exist.\n %s", sn, e.getMessage());
        }
        return false;
    }

    /**
     * Fetches by numeric id rather than serial, using the two-argument getTerminal; a null reply
     * gives null.
     */
    public Result<TerminalDTO> getTerminalFromLong(Long id) throws ExecutionException, InterruptedException {
        Result<TerminalDTO> terminalResult =
                terminalApi.getTerminal(id,true);
        if(terminalResult!=null){
            Error.fromCode(terminalResult.getBusinessCode());
            runOut(terminalResult);
            return terminalResult;
        }
        return null;
    }

    /**
     * Returns the raw first page of 100 name-search results, after Error.fromCode and runOut, or
     * null when the reply is null.
     */
    public Result<MerchantPageDTO> getMerchant(String merchantName) throws ExecutionException, InterruptedException {
        Result<MerchantPageDTO> merchantSearchResult =
                merchantApi.searchMerchant(1, 100,
                        MerchantApi.MerchantSearchOrderBy.Name,merchantName,null);
        if(merchantSearchResult!=null){
            Error.fromCode(merchantSearchResult.getBusinessCode());
            runOut(merchantSearchResult);
            return merchantSearchResult;
        }
        return null;
    }

    /**
     * Walks all pages of the name search, starting at page 1 because index is pre-incremented, and
     * returns the first matching merchant across all pages, or null.
     */
    public MerchantPageDTO getMerchantEqualsExactAndNotInReseller(String merchantName, String notEqualsToReseller) throws ExecutionException, InterruptedException {
        int index = 0;
        boolean hasNext = true;
        while (hasNext){
            Result<MerchantPageDTO> searchMerchant =
                    merchantApi.searchMerchant(++index, 100,
                            MerchantApi.MerchantSearchOrderBy.Name,merchantName,null);
            // A page that comes back null, or without page info, ends the search.
            hasNext = searchMerchant!=null && searchMerchant.getPageInfo()!=null && searchMerchant.getPageInfo().isHasNext();
            if(searchMerchant!=null){
                if(searchMerchant.getPageInfo()!=null){
                    if(searchMerchant.getPageInfo().getDataSet().size()>0){
                        // runOut is only reached for non-empty pages, so empty pages are fetched
                        // without a rate-limit check.
                        runOut(searchMerchant); //we check for runout
                        for(MerchantPageDTO merchantPageDTO: searchMerchant.getPageInfo().getDataSet()){
                            // Every examined merchant name is printed, including the ones that do
                            // not match.
                            System.out.println(merchantPageDTO.getName());
                            // With a null reseller the name comparison ignores case; with a
                            // reseller both comparisons are exact and case-sensitive.
                            if(notEqualsToReseller==null){
                                if(merchantPageDTO.getName().equalsIgnoreCase(merchantName)){
                                    return merchantPageDTO;
                                }
                            }
                            else if(merchantPageDTO.getName().equals(merchantName) && notEqualsToReseller.equals(merchantPageDTO.getReseller().getName())){
                                return merchantPageDTO;
                            }
                        }
                    }
                }
            }
        }
        return null;
    }


    /**
     * Only the first page of 100 results is examined, and every entry on it is checked. Both name
     * and reseller are compared ignoring case, and an empty page gives false.
     */
    public Boolean existsMerchantInPaxstore(String merchantName,String resellerName) throws ExecutionException, InterruptedException {
        Result<MerchantPageDTO> merchantSearchResult =
                merchantApi.searchMerchant(1, 100,
                        MerchantApi.MerchantSearchOrderBy.Name,merchantName,null);
        runOut(merchantSearchResult);
        // The log line reads the business code before any null check, so a null search reply
        // throws NullPointerException out of this method instead of returning false.
        System.out.println("existsMerchantInPaxstore ErrorCode: " + merchantSearchResult.getBusinessCode() + " MerchantName: " + merchantName + " ResellerName: " + resellerName);
        try{
            if(merchantSearchResult.getPageInfo().isHasNext() || !merchantSearchResult.getPageInfo().getDataSet().isEmpty()){
                for (MerchantPageDTO merchantPageDTO : merchantSearchResult.getPageInfo().getDataSet()) {
                    if(merchantPageDTO.getName().equalsIgnoreCase(merchantName) && merchantPageDTO.getReseller().getName().equalsIgnoreCase(resellerName))
                        return true;
                }
            } else {
                // This branch runs only when the page is empty and has no next page, so get(0)
                // throws and the catch turns it into false.
                if(merchantSearchResult.getPageInfo().getDataSet().get(0).getName().equalsIgnoreCase(merchantName) && merchantSearchResult.getPageInfo().getDataSet().get(0).getReseller().getName().equalsIgnoreCase(resellerName))
                    return true;
            }
        } catch (Exception e){
            return false;
        }
        return false;
    }

    /**
     * Builds a merchant create request from the point-of-sale record, using fixed email, country
     * and category values from ConstantInfo, and returns true when the create call answers with
     * business code 0 or 1721.
     */
    public Boolean createMerchant(MerchantPosDTO merchantPosDTO) throws InterruptedException {
        System.out.println("Trying to create merchant " + merchantPosDTO.toString());
        Result<MerchantDTO> createMerchantResult = null;
        MerchantCreateRequest merchantCreateRequest = null;
        try{
            merchantCreateRequest = new MerchantCreateRequest();
            // Whether the merchant starts active comes from the ConstantInfo flag, not from the
            // caller.
            merchantCreateRequest.setActivateWhenCreate(activeWhenTerminalCreated);
            merchantCreateRequest.setAddress(merchantPosDTO.getAddress());
            merchantCreateRequest.setCity(merchantPosDTO.getCity());
            merchantCreateRequest.setContact(merchantPosDTO.getTrade_name());
            merchantCreateRequest.setEmail(emailForNewMerchants);
            merchantCreateRequest.setName(merchantPosDTO.getTrade_name());
            merchantCreateRequest.setPhone(merchantPosDTO.getTel());
            merchantCreateRequest.setCountry(country);
            merchantCreateRequest.setPostcode(merchantPosDTO.getZip());
            merchantCreateRequest.setProvince("");
            merchantCreateRequest.setResellerName(merchantPosDTO.getResellerName());
            // List.of makes the category list immutable; the override below replaces the whole
            // list instead of modifying it.
            merchantCreateRequest.setMerchantCategoryNames(List.of(defaultMerchantCategory));

        } catch (Exception e){
            System.out.println("Error, could not create merchant, " + e.getMessage());
        }
        // The category is swapped when the merchant name contains any listed text, ignoring case.
        // For example with the list ["cafe"], the name "My CAFE Bar" gets
        // defaultMerchantCategoryForNameContains.
        if(changeDefaultMerchantCategoryIfNameContains.size()>0){
            for(String s: changeDefaultMerchantCategoryIfNameContains){
                // If the name is null, toLowerCase throws a NullPointerException that is not
                // caught here.
                if(merchantCreateRequest.getName().toLowerCase().contains(s.toLowerCase())){
                    merchantCreateRequest.setMerchantCategoryNames(List.of(defaultMerchantCategoryForNameContains));
                }
            }
        }
        createMerchantResult = merchantApi.createMerchant(merchantCreateRequest);

        // Codes 0 and 1721 are both treated as success and print the same message; any other code,
        // or a null reply, gives false. No runOut is called for this call.
        if(createMerchantResult!=null && (createMerchantResult.getBusinessCode()==0 || createMerchantResult.getBusinessCode()==1721)){
            System.out.println("Merchant already exists");
            return true;
        }
        return false;
    }

    /**
     * Creates an active terminal whose name and merchant name are both the trade name, with the
     * country as location and the model derived from the serial prefix.
     */
    public void createTerminal(MerchantPosDTO merchantPosDTO) throws ExecutionException, InterruptedException {
        Result<TerminalDTO> createTerminalResult = null;
        try{
            TerminalCreateRequest terminalCreateRequest = new TerminalCreateRequest();
            terminalCreateRequest.setStatus(TerminalApi.TerminalStatus.Active);
            terminalCreateRequest.setName(merchantPosDTO.getTrade_name());
            terminalCreateRequest.setResellerName(merchantPosDTO.getResellerName());
            terminalCreateRequest.setTid(merchantPosDTO.getTid());
            terminalCreateRequest.setLocation(country);
            terminalCreateRequest.setMerchantName(merchantPosDTO.getTrade_name());
            terminalCreateRequest.setSerialNo(merchantPosDTO.getSn());
            // An unknown serial prefix gives an empty model name, which is sent as is.
            terminalCreateRequest.setModelName(modelIdentifier(merchantPosDTO.getSn()));
            createTerminalResult = terminalApi.createTerminal(terminalCreateRequest);
        } catch (Exception e){
            // A failure while building or sending leaves createTerminalResult null; the next block
            // then catches the resulting NullPointerException and prints it.
            System.out.println("Error creating terminal request, " + e.getMessage());
        }
        try{
            // Prints the record on success, or only the numeric business code otherwise.
            System.out.println(createTerminalResult.getBusinessCode()==0? "Terminal created: " + merchantPosDTO : createTerminalResult.getBusinessCode());
            runOut(createTerminalResult);
        } catch (InterruptedException | NullPointerException e) {
            System.out.println("Error, " + e.getMessage());
        }
    }

    /**
     * Disables and then deletes the terminal with the given serial, retrying each step. A null
     * search reply counts as nothing to delete and gives true; an interrupt during the lookup
     * gives false.
     */
    public Boolean deleteIfTerminalExists(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        Long idForDelete = null;

        // Retry budgets come from ConstantInfo and are counted down separately for the disable and
        // delete steps.
        int retriesForDisableTerminal = ConstantInfo.retriesForDisableTerminal;
        int retriesForDeleteTerminal = ConstantInfo.retriesForDeleteTerminal;

        try {
            Result<TerminalDTO> terminalDTOResult = getTerminal(sn);
            runOut(terminalDTOResult);
            if(terminalDTOResult == null) {
                return true;
            }
            if(terminalDTOResult.getPageInfo()!=null && terminalDTOResult.getPageInfo().getDataSet()!=null && terminalDTOResult.getPageInfo().getDataSet().size()>0){
                idForDelete = terminalDTOResult.getPageInfo().getDataSet().get(0).getId();
            }
        } catch (ExecutionException | InterruptedException e) {
            return false;
        }

        Result<String> disabledTerminal = terminalApi.disableTerminal(idForDelete);

        // Worked example with a budget of 3: the first failure lowers it to 2 and retries, the
        // second to 1 and retries, the third to 0 and returns false, so at most three disable
        // calls are made.
        while (disabledTerminal.getBusinessCode() != 0) {
            // Business code -1 ends the method with true at once, for disable here and for delete
            // below.
            if(disabledTerminal.getBusinessCode()==-1) return true;
            retriesForDisableTerminal--;
            System.out.println("Retry no " + retriesForDisableTerminal);
            if(retriesForDisableTerminal <= 0){
                return false;
            }
            disabledTerminal = terminalApi.disableTerminal(idForDelete);
        }

        Result<String> deleteTerminal = terminalApi.deleteTerminal(idForDelete);
        // runOut is applied once to the first delete reply only; the retries in the loop are not
        // throttled.
        runOut(deleteTerminal);
        while (deleteTerminal.getBusinessCode() != 0) {
            if(deleteTerminal.getBusinessCode()==-1) return true;
            retriesForDeleteTerminal--;
            System.out.println("Retry no " + retriesForDeleteTerminal);
            if(retriesForDeleteTerminal <= 0){
                return false;
            }
            deleteTerminal = terminalApi.deleteTerminal(idForDelete);
        }
        return true;
    }

    /**
     * Derives the model name from the first three characters of the normalised serial. For example
     * "82123456" becomes "082123456" in fixSN, giving prefix "082" and model A920. A serial
     * shorter than three characters makes substring throw StringIndexOutOfBoundsException.
     */
    private String modelIdentifier(String sn){
        sn = fixSN(sn);
        String subSn = sn.substring(0,3);
        return switch (subSn){
            case "5D2","5D3" -> "D200";
            case "124" -> "A80";
            case "149" -> "A910";
            case "082" -> "A920";
            case "164" -> "IM30";
            case "107" -> "E800";
            case "175" -> "SK800";
            case "170" -> "A50";
            case "176" -> "A77";
            case "185" -> "A920Pro";
            // Any prefix not listed maps to an empty string.
            default -> "";
        };
    }

    public String getBASEURL() {
        return BASEURL;
    }

    public void setBASEURL(String BASEURL) {
        this.BASEURL = BASEURL;
    }

    public String getKEY() {
        return KEY;
    }

    public void setKEY(String KEY) {
        this.KEY = KEY;
    }

    public String getSECRET() {
        return SECRET;
    }

    public void setSECRET(String SECRET) {
        this.SECRET = SECRET;
    }

    /**
     * Looks up the terminal by serial and activates it by id. A serial that is not found, or any
     * of the caught exceptions, gives null after printing.
     */
    public Result<String> activateTerminal(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            TerminalDTO terminalDTO = terminalDTO(sn);
            if(terminalDTO==null){
                return null;
            }
            Result<String> activateResult = terminalApi.activateTerminal(terminalDTO.getId());
            Error.fromCode(activateResult.getBusinessCode());
            runOut(activateResult);
            return activateResult;
        } catch (ExecutionException e) {
            System.out.println("Error, " + e.getMessage());
        } catch (InterruptedException ie){
            System.out.println("Error, " + ie.getMessage());
        } catch (NullPointerException npe) {
            System.out.println("Error, " + npe.getMessage());
        }
        return null;
    }

    /**
     * Same pattern as activateTerminal, disabling instead: null when the serial is not found or a
     * caught exception occurs.
     */
    public Result<String> disableTerminal(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            TerminalDTO terminalDTO = terminalDTO(sn);
            if(terminalDTO==null){
                return null;
            }
            Result<String> disableResult = terminalApi.disableTerminal(terminalDTO.getId());
            Error.fromCode(disableResult.getBusinessCode());
            runOut(disableResult);
            return disableResult;
        } catch (ExecutionException e) {
            System.out.println("Error, " + e.getMessage());
        } catch (InterruptedException ie){
            System.out.println("Error, " + ie.getMessage());
        } catch (NullPointerException npe){
            System.out.println("Error, " + npe.getMessage());
        }
        return  null;
    }

    /**
     * Every null argument keeps the terminal's current value, except serial, where null keeps the
     * normalised sn. For example passing only a new name changes the name and resends all other
     * current fields.
     */
    public void updateTerminal(String sn,String serial, String name,String resellerName,String modelName, String location, String merchantName, String tid) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            // When the lookup returns null, reading its fields for the request throws
            // NullPointerException, which the last catch prints, so nothing is sent.
            TerminalDTO terminalDTO = terminalDTO(sn);
            TerminalUpdateRequest terminalUpdateRequest = new TerminalUpdateRequest();
            terminalUpdateRequest.setName(name==null?terminalDTO.getName():name);
            terminalUpdateRequest.setModelName(modelName==null?terminalDTO.getModelName():modelName);
            terminalUpdateRequest.setLocation(location==null?terminalDTO.getLocation():location);
            terminalUpdateRequest.setSerialNo(serial==null?sn:serial);
            terminalUpdateRequest.setResellerName(resellerName==null?terminalDTO.getResellerName():resellerName);
            terminalUpdateRequest.setMerchantName(merchantName==null?terminalDTO.getMerchantName():merchantName);
            terminalUpdateRequest.setTid(tid==null?terminalDTO.getTid():tid);

            if(terminalDTO==null){
                return;
            } else {
                Result<TerminalDTO> updateResult = terminalApi.updateTerminal(terminalDTO.getId(), terminalUpdateRequest);
                // The updated record is printed before Error.fromCode; a reply without data throws
                // NullPointerException, which is caught and printed.
                System.out.println(updateResult.getData().toString());
                Error.fromCode(updateResult.getBusinessCode());
                runOut(updateResult);
            }
        } catch (ExecutionException e) {
            System.out.println("Error, " + e.getMessage());
        } catch (InterruptedException ie){
            System.out.println("Error, " + ie.getMessage());
        } catch (NullPointerException npe){
            System.out.println("Error, " + npe.getMessage());
        }
    }

    /**
     * Issues a copy request that names the source with terminalId and takes the name and serial
     * from the terminal found by sn. The copy is created inactive and named with a "_COPY" suffix,
     * so "Shop 1" becomes "Shop 1_COPY".
     */
    public void copyTerminal(String sn, Long terminalId) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            TerminalDTO terminalDTO = terminalDTO(sn);
            if(terminalDTO==null){
                return;
            } else {
                TerminalCopyRequest terminalCopyRequest = new TerminalCopyRequest();
                terminalCopyRequest.setTerminalId(terminalId);
                terminalCopyRequest.setName(terminalDTO.getName() + "_COPY");
                terminalCopyRequest.setSerialNo(terminalDTO.getSerialNo());
                terminalCopyRequest.setStatus(TerminalApi.TerminalStatus.Inactive);
                Result<TerminalDTO> copyResult = terminalApi.copyTerminal(terminalCopyRequest);
                Error.fromCode(copyResult.getBusinessCode());
                runOut(copyResult);
            }
        } catch (ExecutionException e) {
            System.out.println("Error, " + e.getMessage());
        } catch (InterruptedException ie){
            System.out.println("Error, " + ie.getMessage());
        } catch (NullPointerException npe){
            System.out.println("Error, " + npe.getMessage());
        }
    }

    /**
     * Looks up each serial and sends a batch-add request inside the loop, so every request carries
     * all ids collected so far. With serials A then B, the first call sends {A's id} and the
     * second {A's id, B's id}; iteration order follows the given Set.
     */
    public void batchAddTerminalsToGroup(Set<String> serialNumbers, Set<Long> groupIds) throws ExecutionException, InterruptedException {
        Set<Long> terminalIds = new HashSet<>();
        try{
            for (String serial : serialNumbers) {
                serial = fixSN(serial);
                TerminalDTO terminalDTO = terminalDTO(serial);
                // A serial that is not found adds no id, but the request is still sent with the
                // ids collected before it.
                if(terminalDTO!=null){
                    terminalIds.add(terminalDTO.getId());
                }
                TerminalGroupRequest terminalGroupRequest = new TerminalGroupRequest();
                terminalGroupRequest.setTerminalIds(terminalIds);
                terminalGroupRequest.setGroupIds(groupIds);
                Result<String> batchAddResult = terminalApi.batchAddTerminalToGroup(terminalGroupRequest);
                Error.fromCode(batchAddResult.getBusinessCode());
                runOut(batchAddResult);
            }
        } catch (NullPointerException npe){
            System.out.println("Error, " + npe.getMessage());
        }
    }

    //Gets the first group if multiple are specified then returns the terminals contained in it
    public Result<SimpleTerminalDTO> getTerminalsInGroup(String groupName, String serial) throws InterruptedException {
        // Stays 0 unless a group is found; it is only used inside the found branch.
        long groupID = 0;
        Result<TerminalGroupDTO> groupResult = terminalGroupApi.searchTerminalGroup(1, 5,
                TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, TerminalGroupApi.TerminalGroupStatus.Active, groupName,
                        null, null, false);
        // Only the first five active groups, oldest first, are searched for the name; the first of
        // them is used. The serial argument filters the terminals inside that group, and only the
        // first page of 100 is returned.
        if(groupResult!=null && !groupResult.getPageInfo().getDataSet().isEmpty()){
            groupID = groupResult.getPageInfo().getDataSet().get(0).getId();
            Result<SimpleTerminalDTO> result = terminalGroupApi.searchTerminalsInGroup(1, 100,
                    TerminalApi.TerminalSearchOrderBy.SerialNo, groupID, serial, null);
            Error.fromCode(result.getBusinessCode());
            runOut(result);
            System.out.println(result);
            return result;
        } else {
            return null;
        }
    }

    /**
     * Sends a config update for the terminal with only allowReplacement set to true.
     */
    public void updateTerminalConfig(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try {
            TerminalDTO terminalDTO = terminalDTO(sn);
            if(terminalDTO==null){
                return;
            } else {
                TerminalConfigUpdateRequest terminalConfigUpdateRequest = new TerminalConfigUpdateRequest();
                terminalConfigUpdateRequest.setAllowReplacement(true);
                Result<String> updateTerminalConfigResult = terminalApi.updateTerminalConfig(terminalDTO.getId(), terminalConfigUpdateRequest);
                Error.fromCode(updateTerminalConfigResult.getBusinessCode());
                runOut(updateTerminalConfigResult);
            }
        } catch (ExecutionException | InterruptedException | NullPointerException e){
            System.out.println("Error," + e.getMessage());
        }
    }

    /**
     * Deletes only when SAFETY is true; with SAFETY false the terminal is still looked up and a
     * message is printed, but no delete call is made.
     */
    public void deleteTerminal(String sn, boolean SAFETY) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            TerminalDTO terminalDTO = terminalDTO(sn);
            if(terminalDTO==null){
                return;
            } else {
                if(SAFETY){
                    Result<String> deleteResult = terminalApi.deleteTerminal(terminalDTO.getId());
                    Error.fromCode(deleteResult.getBusinessCode());
                    runOut(deleteResult);
                } else {
                    System.out.println(terminalDTO.getSerialNo() + " found, but safety is OFF. Can't delete");
                }
            }
        } catch (ExecutionException | InterruptedException | NullPointerException e){
            System.out.println("Error, " + e.getMessage());
        }
    }

    /**
     * Prints the allowReplacement setting of the terminal's config; nothing is returned to the
     * caller.
     */
    public void getTerminalConfiguration(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            TerminalDTO terminalDTO = terminalDTO(sn);
            if(terminalDTO==null){
                return;
            } else {
                Result<TerminalConfigDTO> terminalConfigResult = terminalApi.getTerminalConfig(terminalDTO.getId());
                // A reply without data throws NullPointerException here, before Error.fromCode,
                // and the catch prints it.
                System.out.println(terminalConfigResult.getData().getAllowReplacement());
                Error.fromCode(terminalConfigResult.getBusinessCode());
                runOut(terminalConfigResult);
            }
        } catch (NullPointerException npe){
            System.out.println("Error, " + npe.getMessage());

        }
    }

    /**
     * Prints the terminal's PED record; nothing is returned.
     */
    public void getTerminalPed(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            TerminalDTO terminalDTO = terminalDTO(sn);
            if(terminalDTO==null){
                return;
            } else {
                Result<TerminalPedDTO> terminalPedResult = terminalApi.getTerminalPed(terminalDTO.getId());
                System.out.println(terminalPedResult.getData().toString());
                Error.fromCode(terminalPedResult.getBusinessCode());
                runOut(terminalPedResult);
            }
        } catch (NullPointerException npe){
            System.out.println("Error, " + npe.getMessage());
        }
    }

    /**
     * Sends a push command to the terminal found by serial; null is returned when the serial is
     * not found, the reply is null or a NullPointerException occurs.
     */
    public Result<String> pushCommandToTerminal(String sn, TerminalApi.TerminalPushCmd command) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        try{
            TerminalDTO terminalDTO = terminalDTO(sn);
            if(terminalDTO==null){
                return null;
            } else {

                Result<String> pushResult = terminalApi.pushCmdToTerminal(terminalDTO.getId(), command);
                if(pushResult==null){
                    System.out.println("Call failed");
                    return null;
                }
                Error.fromCode(pushResult.getBusinessCode());
                runOut(pushResult);
                return pushResult;
            }
        } catch (NullPointerException npe){
            System.out.println("Error, " + npe.getMessage());
        }
        return null;
    }

    /**
     * The lookup is outside the try, so its checked exceptions propagate to the caller.
     */
    public void searchTerminalFirmwareList(String sn) throws ExecutionException, InterruptedException {
        sn = fixSN(sn);
        TerminalDTO terminalDTO = terminalDTO(sn);
        try{
            if(terminalDTO==null){
                return;
            } else {
                // Lists up to 12 active firmware push tasks, newest first, filtered by the
                // terminal's tid with an empty second filter, and prints them.
                Result<PushFirmwareTaskDTO> terminalFirmwareApiResult =
                        terminalFirmwareApi.searchPushFirmwareTasks(1, 12,
                                BaseThirdPartySysApi.SearchOrderBy.CreatedDate_desc,
                                terminalDTO.getTid(), "", BaseThirdPartySysApi.PushStatus.Active);
                System.out.println(terminalFirmwareApiResult.getPageInfo().getDataSet());
                Error.fromCode(terminalFirmwareApiResult.getBusinessCode());
                runOut(terminalFirmwareApiResult);
            }
        } catch (NullPointerException npe){
            System.out.println("Error, " + npe.getMessage());
        }
    }

    /**
     * Uses the first active group matching the name and pages through all its terminals, 100 per
     * page. Returns a two-element array: index 0 holds the last page's Result and index 1 the
     * accumulated list of terminals; null when the group search reply is null.
     */
    public Object[] getAllTerminalsFromGroup(String groupName) throws InterruptedException {
        int page = 1;
        Result<TerminalGroupDTO> groupSearchResult = terminalGroupApi.searchTerminalGroup(1, 100, TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, TerminalGroupApi.TerminalGroupStatus.Active, groupName,null, null, null);
        if(groupSearchResult!=null) {
            // An empty group search makes get(0) throw IndexOutOfBoundsException, which is not
            // caught here.
            long groupId = groupSearchResult.getPageInfo().getDataSet().get(0).getId();
            Result<SimpleTerminalDTO> simpleTerminalDTOResult = terminalGroupApi.searchTerminalsInGroup(1, 100, TerminalApi.TerminalSearchOrderBy.SerialNo, groupId, null, null);
            List<SimpleTerminalDTO> terminalList = null;
            try {
                terminalList = new ArrayList<>(simpleTerminalDTOResult.getPageInfo().getDataSet());
            } catch(Exception e) {
                System.out.println(e.getMessage());
            }
            // Paging stops when the page has no next page or no data set; page is pre-incremented,
            // so after page 1 the next request is page 2.
            while  (simpleTerminalDTOResult.getPageInfo().isHasNext() && simpleTerminalDTOResult.getPageInfo().getDataSet() != null) {
                simpleTerminalDTOResult = terminalGroupApi.searchTerminalsInGroup(++page, 100, TerminalApi.TerminalSearchOrderBy.SerialNo,  groupId, null, null);
                terminalList.addAll(simpleTerminalDTOResult.getPageInfo().getDataSet());
            }
            // Error.fromCode and runOut see only the last page, not the earlier ones.
            Error.fromCode(simpleTerminalDTOResult.getBusinessCode());
            runOut(simpleTerminalDTOResult);
            Object[] results = new Object[2];
            results[0] = simpleTerminalDTOResult;
            results[1] = terminalList;
            return results;
        }
        return null;
    }

    /**
     * Adds all found terminals to the first active group matching the name in one call, and
     * returns its reply, or null when the reply is null.
     */
    public Result<String> addTerminalsToGroup(Set<String> terminalSNs , String groupName) throws ExecutionException, InterruptedException {
        Set<Long> terminalIds = new HashSet<>();
        long groupID = 0;
        Result<TerminalGroupDTO> groupIdResult = terminalGroupApi.searchTerminalGroup(1, 5,
                TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, TerminalGroupApi.TerminalGroupStatus.Active, groupName, null, null, false);
        // An empty group search makes get(0) throw; a null first entry leaves groupID at 0, which
        // is still sent.
        if(groupIdResult.getPageInfo().getDataSet().get(0)!=null){
            groupID = groupIdResult.getPageInfo().getDataSet().get(0).getId();
            System.out.println(groupID + " group found");
        }
        for(String sn:terminalSNs){
            sn = fixSN(sn);
            TerminalDTO terminalDTO = terminalDTO(sn);
            // A serial that is not found is left out, and the others are still added.
            if(terminalDTO!=null){
                terminalIds.add(terminalDTO.getId());
                System.out.println(terminalDTO.getSerialNo() + " terminal found");
            }
        }
        Result<String> terminalGroupApiResult = terminalGroupApi.addTerminalToGroup(groupID, terminalIds);
        if(terminalGroupApiResult==null) {System.out.println("Call returned null"); return null;}
        else System.out.println(terminalGroupApiResult);
        Error.fromCode(terminalGroupApiResult.getBusinessCode());
        runOut(terminalGroupApiResult);
        return terminalGroupApiResult;
    }

    /**
     * Removes the found terminals from the first active group matching the name. A group that is
     * not found leaves groupID at 0, and that value is still sent.
     */
    public Result<String> removeTerminalsFromGroup(Set<String> terminalSNs , String groupName, boolean useFirmwareValidation, String firmware) throws ExecutionException, InterruptedException {
        long groupID = 0;
        Set<Long> terminalIds = new HashSet<>();
        Result<TerminalGroupDTO> groupIdResult = terminalGroupApi.searchTerminalGroup(1, 5,
                TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, TerminalGroupApi.TerminalGroupStatus.Active, groupName, null, null, false);
        TerminalDTO terminalDTO;
        try{
            if(groupIdResult!=null && groupIdResult.getPageInfo().getDataSet().size()!=0){
                groupID = groupIdResult.getPageInfo().getDataSet().get(0).getId();
                System.out.println(groupID + " group found");
            }
        } catch (NullPointerException e){
            System.out.println("Group not found" + e.getMessage());
        }

        // An empty set skips all lookups but still sends a remove call with no ids.
        if(terminalSNs.isEmpty()){
            System.out.println("No terminals to process");
        }  else {
            for(String sn: terminalSNs){
                sn = fixSN(sn);
                terminalDTO = terminalDTO(sn);
                if(terminalDTO!=null){
                    terminalIds.add(terminalDTO.getId());
                    // With firmware validation on, a terminal stays in the removal set only when
                    // its installed firmware name equals the given one. For example with firmware
                    // "X", a terminal on "Y" is not removed from the group.
                    if(useFirmwareValidation){
                        if(!terminalDTO.getInstalledFirmware().getFirmwareName().equals(firmware)){
                            terminalIds.remove(terminalDTO.getId());
                        }
                    }
                }
            }
        }

        try{
            Result<String> terminalGroupApiResult = terminalGroupApi.removeTerminalOutGroup(groupID, terminalIds);
            System.out.println(terminalGroupApiResult);
            Error.fromCode(terminalGroupApiResult.getBusinessCode());
            runOut(terminalGroupApiResult);
            return terminalGroupApiResult;
        } catch (NullPointerException e){
            System.out.println("Trying to remove terminal failed" + e.getMessage());
        }
        return null;
    }

    /**
     * Pushes the named firmware to the serial with Wi-Fi-only download. No lookup is made, so the
     * "found" message is printed regardless of whether the terminal exists.
     */
    public void forcePushFirmwareToTerminal(String sn, String firmwareName){
        sn = fixSN(sn);
        System.out.println("Terminal: " + sn + " found.");
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("E MMM dd HH:mm:ss z yyyy");
            PushFirmware2TerminalRequest firmwarePushRequest = new PushFirmware2TerminalRequest();
            firmwarePushRequest.setSerialNo(sn);
            firmwarePushRequest.setFmName(firmwareName);
            firmwarePushRequest.setWifiOnly(true);
            System.out.println("Firmware to push: " + firmwarePushRequest.getFmName());
            Result<PushFirmwareTaskDTO> terminalFirmwarePushResult = terminalFirmwareApi.pushFirmware2Terminal(firmwarePushRequest);
            if(terminalFirmwarePushResult!=null){
                Error.fromCode(terminalFirmwarePushResult.getBusinessCode());
                System.out.println(terminalFirmwarePushResult);
                runOut(terminalFirmwarePushResult);
            }
        } catch (Exception e){
            System.out.println("Error, " + e.getMessage());
        }
    }

    /**
     * Asks for the package to be installed on the terminal with the given serial and returns the
     * raw reply; the reply is dereferenced without a null check.
     */
    public Result<TerminalApkDTO> installApk(String sn, String packageName) throws InterruptedException {
        sn = fixSN(sn);
        CreateTerminalApkRequest installApkRequest = new CreateTerminalApkRequest();
        installApkRequest.setSerialNo(sn);
        installApkRequest.setPackageName(packageName);
        Result<TerminalApkDTO> terminalApkApiResult = terminalApkApi.createTerminalApk(installApkRequest);
        Error.fromCode(terminalApkApiResult.getBusinessCode());
        runOut(terminalApkApiResult);
        return terminalApkApiResult;
    }




    /**
     * Looks up the group by the name createGroup builds from the same arguments, restricted to
     * active groups, the configured reseller and the model. For example prefix "Prod", model
     * "A920" and batch 3 give "Prod A920 Batch 3".
     */
    public Result<TerminalGroupDTO> searchGroup (String model, int batchNumber, String prefix) {
        Result<TerminalGroupDTO> result = terminalGroupApi.searchTerminalGroup(1, 5,
                TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, TerminalGroupApi.TerminalGroupStatus.Active,
                 prefix + " " + model + " Batch " + batchNumber, ConstantInfo.ResellerName, model, false);
        return result;
    }

    /**
     * Creates an active group (status "A") for the model under the configured reseller, including
     * terminals of sub-resellers, named "prefix model Batch n" as searchGroup expects.
     */
    public Result<TerminalGroupDTO> createGroup(String model, int batchNumber, String prefix) throws InterruptedException {
        CreateTerminalGroupRequest createRequest = new CreateTerminalGroupRequest();
        createRequest.setName(prefix + " " + model + " Batch " + batchNumber);
        createRequest.setModelName(model);
        createRequest.setResellerName(ConstantInfo.ResellerName);
        createRequest.setStatus("A");
        createRequest.setContainSubResellerTerminal(true);
        Result<TerminalGroupDTO> result = terminalGroupApi.createTerminalGroup(createRequest);

        Error.fromCode(result.getBusinessCode());
        runOut(result);

        return result;
    }

    /**
     * Returns the first page of up to 100 resellers with no filter; no runOut or Error.fromCode is
     * applied.
     */
    public Result<ResellerPageDTO> getAllResellers() {
        Result<ResellerPageDTO> result = resellerApi.searchReseller(1, 100, null,
                null, null);
        return result;
    }

    /**
     * Despite the name, this collects group records, of any status, whose name matches, across all
     * pages of 100. runOut is applied only to pages after the first, and a null reply on any page
     * throws NullPointerException.
     */
    public List<TerminalGroupDTO> findTerminalsFromGroup(String groupName) throws InterruptedException {
        List<TerminalGroupDTO> list = new ArrayList<>();
        int page = 1;
        Result<TerminalGroupDTO> result = terminalGroupApi.searchTerminalGroup(page, 100,
                TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, null, groupName, null, null, false);
        list.addAll(result.getPageInfo().getDataSet());
        while (result.getPageInfo().isHasNext()) {
            result = terminalGroupApi.searchTerminalGroup(++page, 100,
                    TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, null, groupName, null, null, false);
            list.addAll(result.getPageInfo().getDataSet());
            runOut(result);
        }
        return list;
    }

    /**
     * Same paging as findTerminalsFromGroup with no name filter, so every group is returned,
     * oldest first.
     */
    public List<TerminalGroupDTO> findAllGroups() throws InterruptedException {
        List<TerminalGroupDTO> list = new ArrayList<>();
        int page = 1;
        Result<TerminalGroupDTO> result = terminalGroupApi.searchTerminalGroup(page, 100,
                TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, null, null, null, null, false);
        list.addAll(result.getPageInfo().getDataSet());
        while (result.getPageInfo().isHasNext()) {
            result = terminalGroupApi.searchTerminalGroup(++page, 100,
                    TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, null, null, null, null, false);
            list.addAll(result.getPageInfo().getDataSet());
            runOut(result);
        }
        return list;
    }

    /**
     * Returns the first page of up to 100 groups of any status matching the name, with no runOut
     * or business-code check.
     */
    public Result<TerminalGroupDTO> findGroupByName(String groupName) {
            Result<TerminalGroupDTO> result = terminalGroupApi.searchTerminalGroup(1, 100,
                TerminalGroupApi.TerminalGroupSearchOrderBy.CreatedDate_asc, null, groupName, null, null, null);
            return result;
    }


    /**
     * Called after most API calls as the shared throttle. It reads the reset time and
     * remaining-call count from the reply; parse failures and nulls are printed instead of thrown,
     * and only an interrupt during the sleep reaches the caller.
     */
    public void runOut (Result<?> result) throws InterruptedException {
        try{
            if(result != null) {
                // The reset value is read as milliseconds since the epoch and turned into whole
                // minutes from now. For example a reset 600 seconds away gives 10, while 599
                // seconds gives 9 because of integer division.
                long minutesRemaining = (Long.parseLong(result.getRateLimitReset()) / 1000 - System.currentTimeMillis() / 1000) / 60; //remaining time until reset
                System.out.println("Minutes remaining until API reset: " + minutesRemaining + ", remaining calls: " + result.getRateLimitRemain());
                // With 250 calls left, below the limit of 300, and 10 minutes remaining, the
                // thread sleeps (10 + 1) * 60 * 1000 = 660000 ms, so it wakes after the window has
                // reset even when the minutes were rounded down.
                if (Integer.parseInt(result.getRateLimitRemain()) < runOutLimit) {
                    System.out.printf("API calls remaining: %s\nPausing until reset for %s minutes", result.getRateLimitRemain(), minutesRemaining);
                    Thread.sleep(((minutesRemaining + 1)) * 60 * 1000); //sleep plus one minute over the reset
                }
            } else {
                System.out.println("Unknown runOut error");
            }
        }catch(NumberFormatException numberFormatException) {
            System.out.println("runOut error, magic didn't happen (Remaining requests or unixTime contains chars " + numberFormatException.getMessage());
        }catch (NullPointerException nullPointerException) {
            System.out.println("Something returned null " + nullPointerException.getMessage());
        }catch (IllegalFormatConversionException e) {
            System.out.println("Something returned IllegalFormatConversionException " + e.getMessage());
        }
    }

    /**
     * Normalises a serial before it is sent to the API. A null or empty value is replaced by the
     * fixed text "No serial found, can't do magic", and that text is then passed on as the serial.
     * Letters are kept, as D200 serials ("5D2…") hold them. A serial starting with "82" gets a
     * leading 0, so "82123" becomes "082123". Any other value is returned unchanged. Running it
     * twice gives the same result, because neither "082…" nor the placeholder starts with "82".
     */
    public String fixSN (String sn){
        if (sn == null || sn.isEmpty()) {
            return "No serial found, can't do magic";
        } else if (sn.startsWith("82")) {
            return 0 + sn;
        } else return sn;
    }
}
