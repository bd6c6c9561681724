/*
 * Drives each OcrModule flow end to end against AppTestBase's local servers. Each test starts a
 * capture, returns a photo whose text the server turns into recognised fields, then checks the
 * request code, the event JS receives and, for tickets and receipts, the uploaded object. Failure
 * cases cover refused and dropped recognition, expired upload credentials and a device with no
 * network.
 */
package tech.zalvidor.yue.desk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import org.junit.Test;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import tech.zalvidor.yue.desk.storage.OutputFileHelper;

public class OcrModuleTest extends AppTestBase {
    private OcrModule ocrModule() {
        return reactContext.getNativeModule(OcrModule.class);
    }

    private void assertUploaded(String photo, Object imageKey) throws Exception {
        // Uploaded objects are expected under cos/region/bucket/key in the files directory, with
        // the region and bucket OcrModule uses.
        File object = new File(activity.getFilesDir(), "cos/ap-guangzhou/yue-desk/" + imageKey);
        assertArrayEquals(photo.getBytes(StandardCharsets.UTF_8), Files.readAllBytes(object.toPath()));
    }

    @Test
    public void recognisesIdCards() throws Exception {
        // Two different cards in a row show that each result comes from its own photo.
        for (String[] card : new String[][]{{"张三", "110101199003077777"}, {"李四", "44030119880505123X"}}) {
            ocrModule().startIdCard();
            assertEquals(151, takePhoto(card[0] + "," + card[1]));
            Map<?, ?> result = awaitEvent("EVENT_OCR_CALLBACK_ID_CARD");
            assertEquals(card[0], result.get("name"));
            assertEquals(card[1], result.get("idNumber"));
            assertEquals(true, result.get("isOcrSuccess"));
        }
        ocrModule().startIdCard();
        // The server answers error with status 500, which must reach JS as an unsuccessful result.
        takePhoto("error");
        assertEquals(false, awaitEvent("EVENT_OCR_CALLBACK_ID_CARD").get("isOcrSuccess"));
    }

    @Test
    public void photoOnlyCapturesGiveTheirPaths() throws Exception {
        ocrModule().startTicketPhoto();
        assertEquals(153, takePhoto("ticket"));
        assertEquals("file://" + OutputFileHelper.createTicketFile(activity).getAbsolutePath(),
                awaitEvent("EVENT_OCR_CALLBACK_PATH").get("pathTicket"));
        ocrModule().startPosPhoto();
        assertEquals(154, takePhoto("pos"));
        assertEquals("file://" + OutputFileHelper.createPosFile(activity).getAbsolutePath(),
                awaitEvent("EVENT_OCR_CALLBACK_PATH").get("pathPos"));
    }

    @Test
    public void recognisesTicketsAndUploadsTheirPhotos() throws Exception {
        for (String ticket : new String[]{"E012345,G123,北京南,上海虹桥", "Z987654,D301,广州南,深圳北"}) {
            ocrModule().startTicket();
            // 150 is the code TicketAccessTokenListener opens the camera with.
            assertEquals(150, takePhoto(ticket));
            Map<?, ?> result = awaitEvent("EVENT_OCR_CALLBACK_TICKET");
            String[] fields = ticket.split(",");
            assertEquals(fields[0], result.get("ticketNum"));
            assertEquals(fields[1], result.get("trainNum"));
            assertEquals(fields[2], result.get("startingStation"));
            assertEquals(fields[3], result.get("destinationStation"));
            assertEquals(true, result.get("isOcrSuccess"));
            assertEquals("file://" + OutputFileHelper.createTicketFile(activity).getAbsolutePath(), result.get("pathTicket"));
            assertUploaded(ticket, result.get("imageKeyTicket"));
        }
    }

    @Test
    public void failedTicketRecognitionStillUploads() throws Exception {
        ocrModule().startTicket();
        // A successful ticket first fills the shared ticket map, so the later failures prove its
        // fields are cleared.
        takePhoto("E1,G1,甲,乙");
        awaitEvent("EVENT_OCR_CALLBACK_TICKET");
        for (String photo : new String[]{"disconnect", "refused"}) {
            ocrModule().startTicket();
            // Waiting for the camera means the SDK token for startTicket was already granted, so
            // refuseTokens only hits the token request made after the photo.
            awaitStarted();
            // disconnect gets a token but drops the recognition connection, while refused fails at
            // the token step; both must still upload the photo.
            refuseTokens = photo.equals("refused");
            takePhoto(photo);
            Map<?, ?> result = awaitEvent("EVENT_OCR_CALLBACK_TICKET");
            assertEquals(false, result.get("isOcrSuccess"));
            assertEquals("", result.get("ticketNum"));
            assertUploaded(photo, result.get("imageKeyTicket"));
        }
    }

    @Test
    public void recognisesReceiptsAndUploadsTheirPhotos() throws Exception {
        for (String cardNum : new String[]{"6222020200112233", "6217000010002000"}) {
            ocrModule().startReceipt();
            assertEquals(152, takePhoto(cardNum));
            Map<?, ?> result = awaitEvent("EVENT_OCR_CALLBACK_POS");
            assertEquals(cardNum, result.get("cardNum"));
            assertEquals(true, result.get("isOcrSuccess"));
            assertEquals("file://" + OutputFileHelper.createPosFile(activity).getAbsolutePath(), result.get("pathPos"));
            assertUploaded(cardNum, result.get("imageKeyPos"));
        }
        ocrModule().startReceipt();
        takePhoto("error");
        Map<?, ?> result = awaitEvent("EVENT_OCR_CALLBACK_POS");
        assertEquals("", result.get("cardNum"));
        assertEquals(false, result.get("isOcrSuccess"));
    }

    @Test
    public void expiredCredentialsUploadNothing() throws Exception {
        // One minute in the past, in seconds like the server's other times.
        expiredTime = System.currentTimeMillis() / 1000 - 60;
        ocrModule().startTicket();
        takePhoto("E1,G1,甲,乙");
        Map<?, ?> ticket = awaitEvent("EVENT_OCR_CALLBACK_TICKET");
        // Recognition still succeeds; only the upload is missing, shown by an empty key.
        assertEquals("", ticket.get("imageKeyTicket"));
        assertEquals("E1", ticket.get("ticketNum"));
        ocrModule().startReceipt();
        takePhoto("6222");
        assertEquals("", awaitEvent("EVENT_OCR_CALLBACK_POS").get("imageKeyPos"));
    }

    @Test
    public void withoutNetworkNothingIsRecognised() throws Exception {
        // A null active network makes NetworkHelper report no network.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ocrModule().startIdCard();
        assertEquals(151, takePhoto("张三,110101199003077777"));
        // Each flow sends EVENT_NO_NET after its photo returns, under the same request code as
        // with a network.
        awaitEvent("EVENT_NO_NET");
        ocrModule().startTicket();
        assertEquals(150, takePhoto("E1,G1,甲,乙"));
        awaitEvent("EVENT_NO_NET");
        ocrModule().startReceipt();
        assertEquals(152, takePhoto("6222"));
        awaitEvent("EVENT_NO_NET");
        // No flow may report a result without a network.
        assertNoEvent("EVENT_OCR_CALLBACK_ID_CARD");
        assertNoEvent("EVENT_OCR_CALLBACK_TICKET");
        assertNoEvent("EVENT_OCR_CALLBACK_POS");
    }
}
