/*
 * Fetches every terminal matching a fixed set of search filters by splitting the work into pages
 * and running one page per pool thread. A first query works out how many pages there are. Then a
 * TerminalSearch task is submitted for each page, and the pages are flattened into a single list
 * once all of them finish. Because TerminalSearch turns a failed page into an empty list, the
 * final count can be lower than the reported total.
 */
package gr.lanrenia.paxstoretoolkit;

import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;

import gr.lanrenia.paxstoretoolkit.paxconfig.PaxStore;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collectors;

public class DO_NOT_RUN {

    public static void main(String[] args) throws InterruptedException, IOException, URISyntaxException {

        PaxStore paxStore = new PaxStore();
        // Asks for page 1 with a page size of 1, because only the total count in the page info is
        // needed here.
        Result<TerminalDTO> result = paxStore.getTerminalApi().searchTerminal(1, 1,null,"CARDLINK",null,null,null,false,true,true);
        // The divisor has to equal the page size of 100 that TerminalSearch requests. Dividing by
        // 100.0 forces floating-point division so that ceil rounds up, for example 250 terminals
        // give 2.5, which becomes 3 pages.
        int numberOfPages = (int) Math.ceil(result.getPageInfo().getTotalCount() / 100.0);
        System.out.println("Number of pages: " + numberOfPages);

        List<CompletableFuture<List<TerminalDTO>>> futures = new ArrayList<>();



        // One thread per page, and at least one, as newFixedThreadPool refuses 0 for a total count
        // of 0.
        ExecutorService executorService = Executors.newFixedThreadPool(Math.max(1, numberOfPages));

        // Pages are numbered from 1, so the loop runs from 1 up to numberOfPages inclusive. With a
        // total of zero it submits nothing.
        for (int i = 1; i<=numberOfPages;i++){
            TerminalSearch terminalSearch = new TerminalSearch(i,paxStore);
            CompletableFuture<List<TerminalDTO>> future = CompletableFuture.supplyAsync(
                            terminalSearch::searchTerminals, executorService);
            futures.add(future);
        }


        // allOf waits until every page task has completed. As a result, the join inside the stream
        // below never blocks, and it keeps the pages in the order they were submitted.
        CompletableFuture<Void> allFutures = CompletableFuture.allOf(futures.toArray(new CompletableFuture[0]));
        allFutures.join();

        List<TerminalDTO> terminalsToReturnALL = futures.stream() // stream of futures
                .map(CompletableFuture::join) // join futures
                .flatMap(Collection::stream) // combine collections
                .collect(Collectors.toList());

        // Shutdown the executor service.
        executorService.shutdown();


        System.out.println("Terminals received: " + terminalsToReturnALL.size());

        System.out.println(terminalsToReturnALL.size());

        paxStore.runOut(result);
    }
}
