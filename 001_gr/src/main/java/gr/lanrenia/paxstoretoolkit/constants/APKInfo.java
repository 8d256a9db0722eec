/*
 * Three app actions, each carrying the label that toString returns for display. The nested
 * appNames enum lists the known apps. Each app holds a display name, an Android package name and a
 * shorter third value.
 */
package gr.lanrenia.paxstoretoolkit.constants;

public enum APKInfo {
    PUSH("Push app"),
    REMOVE("Uninstall app"),
    CHECK("Check if app exists is installed");

    /**
     * This label is what toString returns, so the constant name itself is never shown.
     */
    private final String displayValue;

    APKInfo(String displayValue) {
        this.displayValue = displayValue;
    }

    /**
     * Each constant is built from three strings in a fixed order: the display name, the package
     * name, then the package value. Neither the display name nor the package value is unique
     * across the constants. For example, VENTRATA and VENTRATA_TERMINAL share the display name
     * "Ventrata", and many entries share the package value "gr".
     */
    public enum appNames{
        CARDLINK("Cardlink","gr.cardlink.possiple","Cardlink"),
        IM30_UNATTENDED("Cardlink IM30 Unattended","gr.cardlink.unattendedapplication", "gr"),
        CORAL_PAY_AT_PUMP_CARDLINK("Coral Pay At pump Cardlink", "gr.mobile.coralpayatpump", "Coral Pay At pump Cardlink"),
        AVIN_PAY_AT_PUMP_LANRENIA("Avin Pay At pump lanrenia", "gr.mobile.avinpayatpump", "Avin Pay At pump lanrenia"),
        CORAL_DO_PAYATPUMP("Coral Do Pay@Pump", "gr.payatpumpdo.coral", "CoralDoPayatPump"),
        AVIN_DO_PAYATPUMP("Avin Do Pay@Pump", "gr.payatpumpdo.avin", "AvinDoPayAtPump"),
        UAT_CORAL_PAY_AT_PUMP("UAT Coral Pay@Pump", "gr.mobile.coralpayatpump.development", "UATCoralPayAtPump"),
        UAT_AVIN_PAY_AT_PUMP("UAT Avin Pay@Pump", "gr.mobile.avinpayatpump.development", "UATAvinPayAtPump"),
        UAT_CORAL_DO_PAYATPUMP("UAT Coral Do Pay@Pump", "gr.payatpumpdo.coral.uat", "UATCoralDoPayatPump"),
        UAT_AVIN_DO_PAY_AT_PUMP("UAT Avin Do Pay@Pump", "gr.payatpumpdo.avin.uat", "UATAvinDoPayatPump"),
        MAITRE_CARDLINK("Maitre Cardlink","gr.cardlink.maitre","Maitre Cardlink"),
        WORLDLINE_CARDLINK("WorldLine Cardlink","gr.worldline.possible","WorldLine Cardlink"),
        CARDLINK_APM("Cardlink Apm","gr.cardlink.apm","Cardlink Apm"),
        VENTRATA("Ventrata","com.ventrata.app","Ventrata"),
        POSIT_POS("Posit Pos","com.posit.myposit.paxA80", "Posit Pos"),
        NOVIVILLE_PAY_CARDLINK("Noviville Pay Cardlink","com.novovillepay.novoville","Noviville Pay Cardlink"),
        CARDLINK_PARKING_LANRENIA("Cardlink Parking Lanrenia","gr.cardlink.possible.parking", "gr"),
        CARDLINK_TICKETING_LANRENIA("Cardlink Ticketing Lanrenia","com.frontend", "gr"),
        CARDLINK_QR_PAY("Cardlink Qr pay","gr.cardlink.qr_reader.app", "gr"),
        EASYPETBATH_LANRENIA("Easypetbath Lanrenia","com.example.easypetbath", "gr"),
        CCARDLINK("Cardlink Possible","gr.cardlink.androidpos", "gr"),
        EVO_CASHIER_LITE("Evo Cashier lite","com.everonet.evocashier", "gr"),
        COVID_FREE_GR_LANRENIA("Covid free Gr Lanrenia","gr.gov.dcc.mini", "gr"),
        VF_SSK_R10("VF SSK R-10","com.vfsskr10", "gr"),
        NANOTAX_ANDROID_DRIVER_LANRENIA("Nanotax android driver lanrenia","gr.nanosoft.nanotax", "gr"),
        PLANET_TAX_FREE_LANRENIA("Planet tax free Lanrenia","fi.planetpayment.issuing", "gr"),
        E_TAMEIAKI_LANRENIA("E-ταμειακή Lanrenia","com.invoicing", "gr"),
        NFR_UAT_AVINPAYATPUMP_CARDLINK("Nfr uat AvinPayAtPump cardlink","gr.mobile.avinpayatpump.development.nfr", "gr"),
        PAYATPUMP_BARCODE_TEST_CARDLINK("Payatpump Barcode Test Cardlink","gr.atcom.barcodetest", "gr"),
        NFR_UAT_CORALPAYATPUMP_CARDLINK("Nfr uat CoralPayAtPump cardlink","gr.mobile.coralpayatpump.development.nfr", "gr"),
        QR_READER_CARDLINK("Qr reader cardlink","com.elpe.qr_reader_app", "gr"),
        OCG360V5_LANRENIA("ocg360v5 lanrenia","gr.itconcept.software.ocg360", "gr"),
        CARDLINK_QR_PAY_UAT("cardlink qr pay uat","gr.uatcardlink.qr_reader.app", "gr"),
        NFR_AVIN_PAY_AT_PUMP_CARDLINK("Nfr avin pay at pump cardlink","gr.mobile.avinpayatpump.nfr", "gr"),
        QR_READER_UAT_CARDLINK("Qr Reader Uat Cardlink","com.uatelpe.qr_reader_app", "gr"),
        NFR_CORAL_PAY_AT_PUMP_CARDLINK("Nfr coral Pay At Pump cardlink","gr.mobile.coralpayatpump.nfr", "gr"),
        NOVOVILLEPAY_UAT_CARDLINK("NovovillePay uat Cardlink","com.novovillepay.novoville.dev", "gr"),
        IC2_GB_TAX_FREE_CARDLINK("ic-2 gb tax free cardlink","com.globalblue.ic20.droid", "gr"),
        SMILES_BY_CARDLINK("Smiles By Cardlink","com.crm.cardlinkmerchant", "gr"),
        SMILES_BY_CARDLINK_UAT_CARDLINK("Smiles By Cardlink UAT","com.crm.app.v5.cardlinkrewardsmerchantpos", "gr"),
        EYESON_LANRENIA("Eyeson lanrenia","eyeson.digital.signage", "gr"),
        GIFT_CARD_BY_CARDLINK("gift card by Cardlink","com.crm.cardlink.giftcard", "gr"),
        GIFT_CARD_BY_CARDLINK_UAT("gift card by Cardlink Uat","com.crm.cardlink", "gr"),
        ANDROID_SYSTEM_WEBVIEW_LANRENIA("android system webview Lanrenia","com.google.android.webview", "gr"),
        CARDLINK_SMART_LANRENIA("Cardlink smart Lanrenia","com.epsilonnet.cardlinksmart", "gr"),
        BENAKI_MUSEUM_CARDLINK("Benaki Museum Cardlink","gr.cardlink.benaki", "gr"),
        UAT_NF_CORALPAYATPUNP_LANRENIA("uat nf coralpayatpunp Lanrenia","gr.mobilecoralpayatpump.nfdevelopment", "gr"),
        CORAL_PAY_PUMP_NF_LANRENIA("Coral PayatPump NF","gr.mobile.coralpayatpump.nf", "gr"),
        QUICKEDIT_9_POS("Quickedit 9 POS","com.rhmsoft.edit", "gr"),
        VENTRATA_TERMINAL("Ventrata","com.ventrata.terminal", "gr");


        /**
         * The fields are declared in a different order from the constructor parameters, so reading
         * them in declaration order would swap the package name and the package value.
         */
        private final String name;
        private final String packageValue;
        private final String packageName;

        /**
         * The second argument becomes packageName and the third becomes packageValue. For
         * IM30_UNATTENDED, getPackageName therefore returns the dotted identifier, and
         * getPackageValue returns the short value "gr".
         */
        appNames(String name, String packageName, String packageValue) {
            this.name = name;
            this.packageName = packageName;
            this.packageValue = packageValue;
        }

        /**
         * Returns the display name passed in. This is not the constant's identifier, which
         * Enum.name() still returns, so IM30_UNATTENDED gives "Cardlink IM30 Unattended" here but
         * "IM30_UNATTENDED" from name().
         */
        public String getName() {
            return name;
        }

        public String getPackageValue() {
            return packageValue;
        }

        public String getPackageName() {
            return packageName;
        }


    }

    @Override
    public String toString() {
        return displayValue;
    }
}
