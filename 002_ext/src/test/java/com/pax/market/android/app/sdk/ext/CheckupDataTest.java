package com.pax.market.android.app.sdk.ext;

import com.google.gson.Gson;
import com.pax.market.android.app.sdk.ext.apis.dto.FirmwareDetailInfo;
import com.pax.market.android.app.sdk.ext.apis.dto.TerminalSyncCheckupDataRequest;
import com.pax.market.android.app.sdk.ext.apis.dto.TerminalSyncCheckupDetailInfo;
import com.pax.market.android.app.sdk.ext.apis.dto.TerminalSyncCheckupSubDetailInfo;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

import static org.junit.Assert.assertEquals;

public class CheckupDataTest {

    @Test
    public void checkupRequestTravelsUnderItsShortKeys() {
        TerminalSyncCheckupDetailInfo detail = new TerminalSyncCheckupDetailInfo();
        detail.setType("firmware");
        detail.setResult(false);
        detail.setSubDetail(List.of(new TerminalSyncCheckupSubDetailInfo()));
        TerminalSyncCheckupDataRequest request = new TerminalSyncCheckupDataRequest();
        request.setResult(true);
        request.setPn("0820000101");
        request.setDetailList(List.of(detail));

        String json = new Gson().toJson(request);
        assertEquals("{\"r\":true,\"p\":\"0820000101\",\"d\":[{\"i\":\"firmware\",\"r\":false,\"s\":[{}]}]}", json);
        TerminalSyncCheckupDataRequest read = new Gson().fromJson(json, TerminalSyncCheckupDataRequest.class);
        assertEquals("firmware", read.getDetailList().get(0).getType());
        assertEquals(Boolean.FALSE, read.getDetailList().get(0).getResult());
    }

    @Test
    public void firmwareDetailSurvivesSerialisation() throws Exception {
        FirmwareDetailInfo info = new FirmwareDetailInfo();
        info.setDownloadUrl("https://download.store.example/fw.zip");
        info.setFileMd5("9e107d9d372bb6826bd81d3542a419d6");
        info.setFileSize(52_428_800L);
        info.setFileName("fw.zip");
        info.setModelNames("A920");
        info.setInstallMode("silent");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(info);
        }
        FirmwareDetailInfo read = (FirmwareDetailInfo) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertEquals(info.getDownloadUrl(), read.getDownloadUrl());
        assertEquals(52_428_800L, read.getFileSize());
        assertEquals("A920", read.getModelNames());
        assertEquals(info.getDownloadUrlDetail().getClass(), read.getDownloadUrlDetail().getClass());
    }
}
