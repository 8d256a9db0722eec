/*
 * Exercises PaxStore's public calls and PaxApiConfigClient against the local HTTP server that
 * StandIn.start() runs once for the class, using one PaxStore shared by every test. Terminals,
 * merchants and groups created in one test therefore persist into the others. Tests change server
 * state through PaxStore, then read it back through PaxStore itself or the SDK APIs it exposes.
 * Methods that only produce output are checked by capturing standard output with StandIn.stdout.
 * The later tests cover serial padding, the rate-limit pause, fetching credentials into a token
 * folder, SDK request validation, paging past one hundred, and the counting run in DO_NOT_RUN.
 */
package gr.lanrenia.paxstoretoolkit.paxconfig;

import com.google.gson.Gson;
import com.pax.market.api.sdk.java.api.base.dto.Result;
import com.pax.market.api.sdk.java.api.merchant.MerchantApi;
import com.pax.market.api.sdk.java.api.merchant.dto.MerchantPageDTO;
import com.pax.market.api.sdk.java.api.terminal.TerminalApi;
import com.pax.market.api.sdk.java.api.terminal.dto.TerminalDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.SimpleTerminalDTO;
import com.pax.market.api.sdk.java.api.terminalGroup.dto.TerminalGroupDTO;
import com.pax.market.api.sdk.java.api.terminalGroupApk.dto.CreateTerminalGroupApkRequest;
import com.pax.market.api.sdk.java.api.terminalGroupApk.validator.CreateTerminalGroupApkRequestValidator;
import com.sun.net.httpserver.HttpServer;

import gr.lanrenia.paxstoretoolkit.DO_NOT_RUN;
import gr.lanrenia.paxstoretoolkit.StandIn;
import gr.lanrenia.paxstoretoolkit.constants.ConstantInfo;
import gr.lanrenia.paxstoretoolkit.models.Error;
import gr.lanrenia.paxstoretoolkit.models.MerchantPosDTO;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * The public calls of PaxStore and PaxApiConfigClient against the stand-in server, with PaxStore
 * built as the program builds it.
 */
class PaxStoreTest {

    static HttpServer server;
    /**
     * Built with no arguments, as the program builds it, after the server is up.
     */
    static PaxStore paxStore;

    @BeforeAll
    static void startStandIn() throws Exception {
        server = StandIn.start();
        paxStore = new PaxStore();
    }

    @AfterAll
    static void stopStandIn() {
        server.stop(0);
    }

    /**
     * Builds a terminal and merchant request with a fixed TID and phone. merchants() checks that
     * phone after an update.
     */
    static MerchantPosDTO pos(String sn, String tradeName, String resellerName) {
        MerchantPosDTO pos = new MerchantPosDTO();
        pos.setSn(sn);
        pos.setTid("20000001");
        pos.setTrade_name(tradeName);
        pos.setResellerName(resellerName);
        pos.setTel("2109999999");
        return pos;
    }

    /**
     * Accepts lists of full TerminalDTO or group SimpleTerminalDTO. Any other element type fails
     * with ClassCastException.
     */
    static List<String> serials(List<? extends Object> terminals) {
        return terminals.stream().map(t -> t instanceof TerminalDTO ? ((TerminalDTO) t).getSerialNo()
                : ((SimpleTerminalDTO) t).getSerialNo()).collect(Collectors.toList());
    }

    @Test
    void terminalLookup() throws Exception {
        TerminalDTO terminal = paxStore.getTerminal("0820000101").getPageInfo().getDataSet().get(0);
        assertEquals("Kafe Athina", terminal.getMerchantName());
        assertEquals(terminal.getId(), paxStore.terminalDTO("0820000101").getId());
        // A nine-digit serial resolves to the ten-digit 0820000101, the same padding fixSN applies
        // below.
        assertEquals("0820000101", paxStore.getTerminalDto("820000101").getSerialNo());
        assertEquals("A920", paxStore.getTerminalDetails("0820000101", true).getModelName());
        assertEquals("0820000101", paxStore.getTerminalFromLong(terminal.getId()).getData().getSerialNo());
        // Serial, TID and merchant name must all match. The same terminal checked against a
        // different merchant name gives false.
        assertTrue(paxStore.isTerminalExists("0820000101", terminal.getTid(), "Kafe Athina"));
        assertFalse(paxStore.isTerminalExists("0820000101", terminal.getTid(), "JUMBO Pireas"));
    }

    @Test
    void unknownSerialsAreNotFound() throws Exception {
        // Three serials the server does not know each give a successful empty page rather than an
        // error code. Every lookup helper then answers null or false.
        for (String serial : List.of("1240099999", "12A4", "")) {
            Result<TerminalDTO> result = paxStore.getTerminal(serial);
            assertEquals(0, result.getBusinessCode());
            assertTrue(result.getPageInfo().getDataSet().isEmpty());
            assertNull(paxStore.terminalDTO(serial));
            assertNull(paxStore.getTerminalDto(serial));
            assertFalse(paxStore.isTerminalExists(serial, "", ""));
            assertNull(paxStore.pushCommandToTerminal(serial, TerminalApi.TerminalPushCmd.Lock));
            assertNull(paxStore.getTerminalDetails(serial, false));
            assertFalse(paxStore.updateMerchantFromPaxSN(serial, pos(serial, "Demo Merchant", "DEMO"), false));
        }
    }

    @Test
    void terminalLifecycle() throws Exception {
        paxStore.createTerminal(pos("1240009001", "ATCOM Kiosk", "ATCOM"));
        TerminalDTO created = paxStore.terminalDTO("1240009001");
        assertEquals("A80", created.getModelName());
        assertEquals("ATCOM", created.getResellerName());

        // Null arguments leave their fields unchanged, so only the name becomes Kiosk 2.
        paxStore.updateTerminal("1240009001", null, "Kiosk 2", null, null, null, null, null);
        assertEquals("Kiosk 2", paxStore.terminalDTO("1240009001").getName());
        assertEquals(0, paxStore.disableTerminal("1240009001").getBusinessCode());
        assertEquals(0, paxStore.activateTerminal("1240009001").getBusinessCode());
        // The copy shares the serial and gets the _COPY suffix. The Inactive search returns the
        // copy, showing it is not activated.
        paxStore.copyTerminal("1240009001", created.getId());
        List<TerminalDTO> both = paxStore.getTerminal("1240009001").getPageInfo().getDataSet();
        assertEquals(List.of("Kiosk 2", "Kiosk 2_COPY"), both.stream().map(TerminalDTO::getName).collect(Collectors.toList()));
        assertEquals("Kiosk 2_COPY", paxStore.getTerminalApi().searchTerminal(1, 10, TerminalApi.TerminalSearchOrderBy.Name,
                TerminalApi.TerminalStatus.Inactive, "1240009001", true, true, true).getPageInfo().getDataSet().get(0).getName());

        // After deleteTerminal with false the terminal is still found. Each deleteIfTerminalExists
        // call removes one record, first the original and then the copy, until none remain.
        paxStore.deleteTerminal("1240009001", false);
        assertNotNull(paxStore.terminalDTO("1240009001"));
        assertTrue(paxStore.deleteIfTerminalExists("1240009001"));
        assertEquals("Kiosk 2_COPY", paxStore.terminalDTO("1240009001").getName());
        assertTrue(paxStore.deleteIfTerminalExists("1240009001"));
        assertNull(paxStore.terminalDTO("1240009001"));
    }

    @Test
    void terminalConfigAndCommands() throws Exception {
        Long id = paxStore.terminalDTO("1240000301").getId();
        // The effect is read back through the SDK: allowReplacement becomes true.
        paxStore.updateTerminalConfig("1240000301");
        assertTrue(paxStore.getTerminalApi().getTerminalConfig(id).getData().getAllowReplacement());
        // These two methods are checked only through captured standard output.
        assertTrue(StandIn.stdout(() -> paxStore.getTerminalConfiguration("1240000301")).contains("true"));
        assertTrue(StandIn.stdout(() -> paxStore.getTerminalPed("1240000301")).contains("pedStatus=Normal"));
        assertEquals(0, paxStore.pushCommandToTerminal("1240000301", TerminalApi.TerminalPushCmd.Restart).getBusinessCode());
    }

    @Test
    void merchants() throws Exception {
        // The lowercase fragment athina finds Kafe Athina, so the search is partial and ignores
        // case.
        List<String> names = paxStore.getMerchant("athina").getPageInfo().getDataSet().stream()
                .map(MerchantPageDTO::getName).collect(Collectors.toList());
        assertTrue(names.contains("Kafe Athina"));
        // The reseller is given in upper case yet still matches.
        assertEquals("Cardlink", paxStore.merchantDTO("Kafe Athina", "CARDLINK").getReseller().getName());
        // Going by the assertions, a merchant is returned when asked with its own reseller and
        // null is returned for another reseller.
        assertNotNull(paxStore.getMerchantEqualsExactAndNotInReseller("Kafe Athina", "Cardlink"));
        assertNull(paxStore.getMerchantEqualsExactAndNotInReseller("Kafe Athina", "DEMO"));
        assertTrue(paxStore.existsMerchantInPaxstore("JUMBO Pireas", "jumbo"));

        assertTrue(paxStore.createMerchant(pos("", "Nea Taverna", "DEMO")));
        // A repeated create still returns true because the 1721 reply counts as success. An
        // unknown reseller returns false.
        assertTrue(paxStore.createMerchant(pos("", "Nea Taverna", "DEMO")), "an existing merchant (1721) counts as created");
        assertFalse(paxStore.createMerchant(pos("", "Nea Taverna", "NOWHERE")));
        assertTrue(paxStore.existsMerchantInPaxstore("Nea Taverna", "DEMO"));

        assertTrue(paxStore.updateMerchantFromPaxSN("1070000501", pos("1070000501", "JUMBO Pireas", "JUMBO"), false));
        assertEquals("2109999999", paxStore.merchantDTO("JUMBO Pireas", "JUMBO").getPhone());
        // The update fails for an unknown reseller, and the direct MerchantApi search below
        // confirms the merchant stays Active.
        assertFalse(paxStore.updateMerchantFromPaxSN("1850000801", pos("1850000801", "Pratirio Motor Oil", "NOWHERE"), false));
        MerchantApi merchantApi = new MerchantApi(ConstantInfo.middlewareURL, "STANDINACCESSKEY", "");
        assertEquals(1, merchantApi.searchMerchant(1, 10, null, "Pratirio Motor Oil", "Active").getPageInfo().getDataSet().size(),
                "a failed update leaves the merchant active");

        // A second merchant with an existing name is created under another reseller, and the
        // lookup must find it even though it is the second of two matches.
        assertTrue(paxStore.createMerchant(pos("", "Kafe Athina", "DEMO")));
        assertTrue(paxStore.existsMerchantInPaxstore("Kafe Athina", "DEMO"), "the match is the second of two");
    }

    @Test
    void resellersAndMoves() throws Exception {
        // Reseller lookup ignores case. An unknown name gives an empty page, and six resellers
        // exist in total.
        assertEquals("Cardlink", paxStore.getReseller("cardlink").getPageInfo().getDataSet().get(0).getName());
        assertTrue(paxStore.getReseller("NOWHERE").getPageInfo().getDataSet().isEmpty());
        assertEquals(6, paxStore.getAllResellers().getPageInfo().getDataSet().size());
        assertTrue(serials(paxStore.listAllTerminalsUnderReseller("JUMBO")).contains("1070000501"));

        // The move keeps the terminal's merchant name and leaves a merchant of that name under the
        // target reseller.
        assertEquals(0, paxStore.moveTerminal("1750000601", "JUMBO").getBusinessCode());
        TerminalDTO moved = paxStore.terminalDTO("1750000601");
        assertEquals("JUMBO", moved.getResellerName());
        assertEquals("Kafe Athina", moved.getMerchantName());
        assertNotNull(paxStore.merchantDTO("Kafe Athina", "JUMBO"), "the merchant is created under the target");
    }

    @Test
    void moveToUnknownResellerIsRefused() throws Exception {
        Result<String> result = paxStore.moveTerminal("1640000202", "NOWHERE");
        // 1759 maps to Reseller Not Exist through Error.returnMessage, and the terminal keeps its
        // old reseller. An unknown serial yields null rather than a Result.
        assertEquals(1759, result.getBusinessCode());
        assertEquals("Reseller Not Exist", Error.returnMessage(result.getBusinessCode()));
        assertEquals("Cardlink", paxStore.terminalDTO("1640000202").getResellerName());
        assertNull(paxStore.moveTerminal("1240099999", "JUMBO"));

        // The merchant moves to JUMBO while its terminal stays under DEMO, so the search under
        // DEMO finds no merchant for the terminal.
        assertTrue(paxStore.updateMerchantFromPaxSN("1640000203", pos("1640000203", "Demo Merchant", "JUMBO"), false));
        assertEquals("Merchant Not Exist", Error.returnMessage(paxStore.moveTerminal("1640000203", "ATCOM").getBusinessCode()));
    }

    @Test
    void groups() throws Exception {
        String name = "Test A80 Batch 1";
        // The group name is built from prefix, model and batch number: Test, A80 and 1 give Test
        // A80 Batch 1.
        assertEquals(0, paxStore.createGroup("A80", 1, "Test").getBusinessCode());
        TerminalGroupDTO group = paxStore.searchGroup("A80", 1, "Test").getPageInfo().getDataSet().get(0);
        assertEquals(name, group.getName());
        // A repeat create returns 2156 and carries the existing group in its data.
        Result<TerminalGroupDTO> again = paxStore.createGroup("A80", 1, "Test");
        assertEquals(2156, again.getBusinessCode());
        assertEquals(group.getId(), again.getData().getId());
        assertEquals(1, paxStore.findGroupByName(name).getPageInfo().getTotalCount());
        assertTrue(paxStore.findAllGroups().stream().anyMatch(g -> g.getName().equals(name)));
        assertEquals(1, paxStore.findTerminalsFromGroup(name).size());

        // A set with one unknown serial still succeeds, and only the known terminal joins.
        assertEquals(0, paxStore.addTerminalsToGroup(Set.of("1240000301", "1240099999"), name).getBusinessCode());
        assertEquals(1, paxStore.getTerminalsInGroup(name, "1240000301").getPageInfo().getDataSet().size());
        assertNull(paxStore.getTerminalsInGroup("No such group", "1240000301"));
        // This variant takes group ids rather than a group name.
        paxStore.batchAddTerminalsToGroup(Set.of("0820000102"), Set.of(group.getId()));
        // The member list comes from index 1 of the returned array.
        assertEquals(List.of("0820000102", "1240000301"), serials((List<?>) paxStore.getAllTerminalsFromGroup(name)[1]));

        assertEquals(0, paxStore.removeTerminalsFromGroup(Set.of("1240000301"), name, false, null).getBusinessCode());
        assertEquals(List.of("0820000102"), serials((List<?>) paxStore.getAllTerminalsFromGroup(name)[1]));
        assertTrue(paxStore.getTerminalsInGroup(name, "1240000301").getPageInfo().getDataSet().isEmpty());
    }

    @Test
    void apps() throws Exception {
        // Installing by package name records the app's name and version on the terminal. A second
        // uninstall fails, and so does the bare prefix gr.
        assertEquals(0, paxStore.installApk("1640000202", "gr.cardlink.possiple").getBusinessCode());
        assertTrue(paxStore.terminalDTO("1640000202").getInstalledApks().stream()
                .anyMatch(apk -> apk.getAppName().equals("Cardlink") && apk.getVersionName().equals("5.2.1")));
        assertEquals(0, paxStore.uninstallApk("1640000202", "gr.cardlink.possiple").getBusinessCode());
        assertTrue(paxStore.uninstallApk("1640000202", "gr.cardlink.possiple").getBusinessCode() != 0);
        assertTrue(paxStore.installApk("1640000202", "gr").getBusinessCode() != 0);

        // One terminal yields a value here and another yields null.
        assertNotNull(paxStore.pushHistoryApi("1640000201"));
        assertNull(paxStore.pushHistoryApi("1640000202"));
    }

    @Test
    void firmware() throws Exception {
        // Pushing an unknown firmware name throws nothing but leaves no task, so the printed list
        // shows only the known firmware.
        paxStore.forcePushFirmwareToTerminal("0820000102", "PayDroid_10.0_A920_V12.2.0");
        paxStore.forcePushFirmwareToTerminal("0820000102", "PayDroid_0.0_UNKNOWN");
        String tasks = StandIn.stdout(() -> paxStore.searchTerminalFirmwareList("0820000102"));
        assertTrue(tasks.contains("fmName=PayDroid_10.0_A920_V12.2.0"), tasks);
        assertFalse(tasks.contains("UNKNOWN"), tasks);
    }

    @Test
    void runOutAndFixSN() throws Exception {
        // A nine-digit serial gains a leading zero, and ten-character ones stay unchanged even
        // with letters. Null yields a fixed message.
        assertEquals("0820000101", paxStore.fixSN("820000101"));
        assertEquals("1240000301", paxStore.fixSN("1240000301"));
        assertEquals("5D20000301", paxStore.fixSN("5D20000301"));
        assertEquals("No serial found, can't do magic", paxStore.fixSN(null));

        Result<String> low = new Result<>(0, "");
        // The value 299 with a time 90 seconds past prints the pause notice; 300 with a time ten
        // minutes ahead prints none.
        low.setRateLimit("299", String.valueOf(System.currentTimeMillis() - 90_000));
        assertTrue(StandIn.stdout(() -> paxStore.runOut(low)).contains("Pausing until reset"));
        Result<String> plenty = new Result<>(0, "");
        plenty.setRateLimit("300", String.valueOf(System.currentTimeMillis() + 600_000));
        assertFalse(StandIn.stdout(() -> paxStore.runOut(plenty)).contains("Pausing"));
    }

    @Test
    void credentials(@TempDir Path folder) throws Exception {
        // The constructor fetches base URL, key and secret. The token goes into a sibling folder
        // named by the path plus _token.
        PaxApiConfigClient client = new PaxApiConfigClient(folder.resolve("tool").toString());
        assertEquals(ConstantInfo.middlewareURL, client.getBaseUrl());
        assertEquals("STANDINACCESSKEY", client.getApiKey());
        assertEquals("STANDINACCESSSECRET", client.getApiSecret());

        // paxConfigFromApi(true) writes config.json, and reading the file back gives an equal
        // PaxApiConfig.
        PaxApiConfig fetched = client.paxConfigFromApi(true);
        assertTrue(Files.exists(folder.resolve("tool_token/config.json")));
        assertEquals(fetched, client.paxApiConfigFromFile());

        String configUrl = System.getProperty("paxConfigUrl");
        // A path the server does not serve makes construction throw IOException. The finally block
        // restores the property so later tests still reach the server.
        System.setProperty("paxConfigUrl", configUrl + "/missing");
        try {
            assertThrows(IOException.class, () -> new PaxApiConfigClient(folder.resolve("tool").toString()));
        } finally {
            System.setProperty("paxConfigUrl", configUrl);
        }
    }

    @Test
    void groupApkRequestValidation() {
        // Problems are reported in order: group id 0, a blank package name, eleven file parameters
        // against a limit of ten, and a 700 KB parameter against 500 KB.
        assertEquals(List.of("Parameter terminalGroupApkCreateRequest cannot be null"), CreateTerminalGroupApkRequestValidator.validate(null));
        String big = "A".repeat(700 * 1024);
        String files = "{\"fileData\":\"QUJD\"}," .repeat(10) + "{\"fileData\":\"" + big + "\"}";
        CreateTerminalGroupApkRequest bad = new Gson().fromJson(
                "{\"groupId\":0,\"packageName\":\" \",\"base64FileParameters\":[" + files + "]}", CreateTerminalGroupApkRequest.class);
        assertEquals(List.of("Parameter groupId is invalid", "Parameter packageName cannot be null",
                "Too many file parameters, at most 10 are allowed", "A file parameter is too large, at most 500 KB is allowed"),
                CreateTerminalGroupApkRequestValidator.validate(bad));
        // A positive id, a package name and one small file produce no problems.
        CreateTerminalGroupApkRequest good = new Gson().fromJson(
                "{\"groupId\":5,\"packageName\":\"gr.cardlink.apm\",\"base64FileParameters\":[{\"fileData\":\"QUJD\"}]}", CreateTerminalGroupApkRequest.class);
        assertTrue(CreateTerminalGroupApkRequestValidator.validate(good).isEmpty());
    }

    @Test
    void pagingPastOneHundred() throws Exception {
        // 130 terminals need a second page of 100. listAllTerminalsUnderReseller must gather both
        // pages, and page 2 holds the remaining 30 with hasNext false.
        assertTrue(paxStore.createMerchant(pos("", "Printec Lab", "PRINTEC")));
        for (int i = 0; i < 130; i++) {
            paxStore.createTerminal(pos(String.valueOf(1760100000L + i), "Printec Lab", "PRINTEC"));
        }
        assertEquals(130, paxStore.listAllTerminalsUnderReseller("PRINTEC").size());
        Result<TerminalDTO> second = paxStore.getTerminalApi().searchTerminal(2, 100, null, "PRINTEC", null, null, null, false, true, true);
        assertEquals(130, second.getPageInfo().getTotalCount());
        assertEquals(30, second.getPageInfo().getDataSet().size());
        assertFalse(second.getPageInfo().isHasNext());
    }

    @Test
    void countsCardlinkTerminals() throws Exception {
        // The count from PaxStore must equal the total that DO_NOT_RUN.main prints after reading a
        // single page.
        int cardlink = paxStore.listAllTerminalsUnderReseller("CARDLINK").size();
        String out = StandIn.stdout(() -> DO_NOT_RUN.main(new String[0]));
        assertTrue(out.contains("Number of pages: 1"), out);
        assertTrue(out.contains("Terminals received: " + cardlink), out);
    }
}
