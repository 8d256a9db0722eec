/*
 * Gives named outcomes whose toString returns a numeric code as text, so a code string can be
 * compared with a constant's text form.
 */
package gr.lanrenia.paxstoretoolkit.models;

public enum ErrorType {
    /**
     * Only toString is overridden, so name() and valueOf still use the identifiers:
     * valueOf("Success") works, but valueOf("0") throws IllegalArgumentException.
     */
    Success {
        @Override
        public String toString() {
            return "0";
        }
    },
    Terminal_Not_Found {
        @Override
        public String toString() {
            return "1800";
        }
    },
    Terminal_Not_Active {
        @Override
        public String toString() {
            return "2402";
        }
    },
    Reseller_Not_Exist {
        @Override
        public String toString() {
            return "1759";
        }
    },
    Merchant_Not_Exist {
        @Override
        public String toString() {
            return "1720";
        }
    },
    Merchant_Not_In_Reseller {
        @Override
        public String toString() {
            return "1937";
        }
    },
    Associated_Merchant_Not_Active {
        @Override
        public String toString() {
            return "1800";
        }
    },
    Associated_Reseller_Not_Active {
        @Override
        public String toString() {
            return "1773";
        }
    }
}
