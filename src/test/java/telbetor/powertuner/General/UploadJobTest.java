/*
 * Tests that driving records saved on the device are uploaded to the diagnosis server when the app
 * starts. storeDrivingData writes a record with RegDrivingDataManager and renames its file so it
 * looks a given number of days old. AppDriver.startToVehicleList then runs the start-up, and the
 * tests check which requests arrived and whether the file is still there. The server address comes
 * from a system property. Each test sets that property, and tearDown puts back the value saved in
 * address, so tests do not leak it.
 */
package telbetor.powertuner.General;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import telbetor.powertuner.AppDriver;
import telbetor.powertuner.model.RegDrivingData;
import telbetor.powertuner.model.RegDrivingDataManager;
import telbetor.standin.DiagnosisServer;

/** Job 15: stored driving data goes to the diagnosis server at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class UploadJobTest {
    private DiagnosisServer server;
    private HttpServer busy;
    /**
     * Read once, when the test instance is created and before any test sets the property, so
     * tearDown can restore the value or the absence that was there before.
     */
    private final String address = System.getProperty(ServerCommunicationManager.SERVER_ADDRESS_PROPERTY);

    @org.junit.Before
    public void setUp() {
        // One process per run in the app; here the statics outlive each test's files dir.
        telbetor.powertuner.model.AppData.DriveDataManager = null;
    }

    @After
    public void tearDown() {
        // A null original means the property was unset, so it is cleared rather than set to null.
        if (address == null) System.clearProperty(ServerCommunicationManager.SERVER_ADDRESS_PROPERTY);
        else System.setProperty(ServerCommunicationManager.SERVER_ADDRESS_PROPERTY, address);
        if (server != null) server.stop();
        if (busy != null) busy.stop(0);
    }

    /** Writes a record as the app writes it, dated daysAgo; returns its file. */
    static File storeDrivingData(String model, String serial, int daysAgo) {
        RegDrivingData data = new RegDrivingData();
        data.MODEL = model;
        data.SERIAL = serial;
        data.addData("60", "60A1B2C3D4");
        data.addData("61", "61FFEE");
        assertTrue(new RegDrivingDataManager().Write(data));
        // The record is looked up by serial in the folder it was written to. If nothing matches,
        // the [0] index throws and the test fails.
        File dir = new File(AppUtil.Companion.getFilesDir(), RegDrivingDataManager.getFolderName());
        File written = dir.listFiles((d, n) -> n.contains(serial))[0];
        // The L suffix makes the product a long, so large day counts do not overflow: 100 days is
        // 8,640,000,000 ms, which is beyond the int range.
        String date = new DateStringFormater(DateStringFormater.FormatType.FILE_DATE_TIME_FORMAT)
                .ToString(new Date(System.currentTimeMillis() - daysAgo * 86_400_000L));
        // Replaces the first 14 characters of the written name with the back-dated stamp and keeps
        // the rest, including the serial.
        File dated = new File(dir, date + written.getName().substring(14));
        assertTrue(written.renameTo(dated));
        return dated;
    }

    @Test
    public void storedDrivingDataIsSentAtStartAndItsFileRemoved() throws Exception {
        server = new DiagnosisServer().start(0);
        System.setProperty(ServerCommunicationManager.SERVER_ADDRESS_PROPERTY, server.getAddress());
        File file = storeDrivingData("01H", "CCU7734291", 100);

        AppDriver.startToVehicleList();

        List<String> routes = new ArrayList<>();
        for (DiagnosisServer.Post p : server.getPosts()) routes.add(p.route);
        // The exact order matters: Account first, then the vehicle and card registrations, and the
        // driving data last.
        assertEquals(List.of("Account", "RegVehicle", "RegKarte", "RegKarteEcu", "RegDriving"), routes);
        // The adapter serial is model + "CCU" + serial: "01H" + "CCU" + "CCU7734291".
        assertEquals("01HCCUCCU7734291", server.getPosts("RegDriving").get(0).adapterSerialNo);
        // Each stored value loses its leading record id: "60A1B2C3D4" under id "60" becomes
        // 60=A1B2C3D4.
        assertEquals("[DrivingRecord{01HCCUCCU7734291, 60=A1B2C3D4}, DrivingRecord{01HCCUCCU7734291, 61=FFEE}]",
                server.getDrivingRecords().toString());
        assertFalse(file.exists());
    }

    /**
     * A reply with HTTP 200 but a StatusCode other than 0 is a failure: the record is kept with
     * Fail 1 at the first start and removed at the second.
     */
    @Test
    public void aRefusingStatusCodeKeepsTheRecordOnceThenDropsIt() throws Exception {
        // Port 0 on the loopback address lets the system pick a free port. It is read back for the
        // URL below.
        busy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        List<String> paths = java.util.Collections.synchronizedList(new ArrayList<>());
        // Every request is answered with HTTP 200 but StatusCode 503, and each request path is
        // recorded.
        busy.createContext("/", ex -> {
            paths.add(ex.getRequestURI().getPath());
            byte[] body = ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Response><Header><StatusCode>503</StatusCode>"
                    + "<StatusMessage>Busy</StatusMessage></Header><Content><AccessKey>K1</AccessKey></Content></Response>")
                    .getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        busy.start();
        System.setProperty(ServerCommunicationManager.SERVER_ADDRESS_PROPERTY,
                "http://127.0.0.1:" + busy.getAddress().getPort() + "/diag/");
        File file = storeDrivingData("01H", "87654321", 95);

        AppDriver.startToVehicleList();
        // Only the Account request is made: once it is refused, nothing further is posted in that
        // start.
        assertEquals(List.of("/diag/Account/"), paths);
        assertTrue(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).contains("<Fail>1</Fail>"));

        AppDriver.startToVehicleList();
        // The second start makes one more request, and after that second failure the file is
        // deleted.
        assertEquals(2, paths.size());
        assertFalse(file.exists());
    }
}
