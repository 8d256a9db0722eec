/*
 * Runnable unit for fetching one page of terminals, used as a supplier for a pool thread. Each
 * instance holds a single page number and a shared PaxStore. searchTerminals requests that page
 * with 100 entries and the same search filters as the page-count query in DO_NOT_RUN.
 */
package gr.lanrenia.paxstoretoolkit;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;

import gr.lanrenia.paxstoretoolkit.paxconfig.PaxStore;

import java.util.ArrayList;
import java.util.List;

class TerminalSearch {

    private final int numPage;
    private final PaxStore paxStore;

    public TerminalSearch(int page, PaxStore paxStore){
        this.numPage = page;
        this.paxStore = paxStore;
    }

    /**
     * Any exception is printed and replaced with an empty list. Because of this, a single failing
     * page never completes its future exceptionally, and combining all pages still succeeds.
     */
    public List<TerminalDTO> searchTerminals() {
        try {
            System.out.println("Searching for page " + numPage);
            Result<TerminalDTO> result = paxStore.getTerminalApi().searchTerminal(numPage, 100, null,"CARDLINK",null,null,null,false,true,true);
            System.out.println("Page " + numPage + " finished");

            return result.getPageInfo().getDataSet();
        }catch (Exception e){
            System.out.println(e.getMessage());
            return new ArrayList<>();
        }
    }


}
