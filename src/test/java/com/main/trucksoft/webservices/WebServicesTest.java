/*
 * Checks every WebServices call end to end against a FleetServer started on port 443; its JSON
 * reply echoes the request's method, path, params and headers. Before each test a driver is stored
 * in the default SharedPreferences (company CC1, driver D7, the name " Sam " with spaces, type tf,
 * key fk, encode value enc), so calls that read stored values send known text. Every test goes
 * through sent(). It starts the call with a recording handler and pumps the main looper until the
 * reply comes or the wait runs out. It then matches the echo against name, value pairs, where null
 * means the parameter was not sent.
 */
package com.main.trucksoft.webservices;

import android.content.Context;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.main.trucksoft.bean.PackageListBean;
import com.main.trucksoft.constant.Constant;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import cz.msebera.android.httpclient.Header;
import fleet.FleetServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each call is sent as the app's screens send it, to the fleet server's stand-in in stubs/, and
 * checked through the reply its handler gets: what reached the server. The stand-in speaks HTTPS only,
 * so a call sent over plain HTTP gets no reply. Robolectric's Conscrypt is left off: the stand-in
 * serves with the JDK's TLS, whose classes fail to initialise while Conscrypt is the first provider.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class WebServicesTest {
    /**
     * Static, so one server serves every test in the class; it is started once before them and
     * stopped once after.
     */
    private static FleetServer server;
    /**
     * Set by storeDriver before each test; Robolectric gives each test a fresh application, so
     * stored values do not carry over between tests.
     */
    private Context context;

    /**
     * Lets each test pass a lambda that calls one WebServices method with the handler that sent()
     * supplies.
     */
    private interface Call {
        void send(JsonHttpResponseHandler handler);
    }

    @BeforeClass
    public static void startServer() throws Exception {
        // 443 is the standard HTTPS port, so https URLs that name no port arrive on it.
        server = new FleetServer(443);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void storeDriver() {
        context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the values are in place before the first call reads
        // them. The spaces around Sam show which calls trim the name: checkgcm sends " Sam ",
        // while the chat calls send "Sam".
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString(Constant.COMPANY_CODE, "CC1").putString(Constant.DRIVER_ID, "D7")
                .putString(Constant.DRIVER_NAME, " Sam ").putString(Constant.TYPE_FIELD, "tf")
                .putString(Constant.BASE_URL_IMAGE, "https://fleet.example/")
                .putString(Constant.BASE_URL_IMAGE_ENCODE, "enc").putString(Constant.FIREBASE_KEY, "fk").commit();
    }

    /** Sends the call, waits a bounded time for its handler's reply, checks the method, path and name, value pairs. */
    private static JSONObject sent(String method, String path, Call call, String... pairs) throws Exception {
        // A one-element array, because the anonymous handler can capture only effectively final
        // locals but must still hand the reply out.
        JSONObject[] got = new JSONObject[1];
        CountDownLatch replied = new CountDownLatch(1);
        // Only the JSONObject success callback is overridden. An error status or a non-object
        // reply therefore never counts the latch down, so the loop runs out and assertNotNull
        // fails, naming the path.
        call.send(new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                got[0] = response;
                replied.countDown();
            }
        });
        // The handler's callbacks are delivered on the main looper, which Robolectric runs only
        // when idled. Each round idles it and then waits 10 ms for the latch, so 1000 rounds bound
        // the wait at about 10 seconds.
        for (int i = 0; i < 1000 && replied.getCount() > 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            replied.await(10, TimeUnit.MILLISECONDS);
        }
        assertNotNull("no reply to " + path, got[0]);
        // Method and path are joined into one string so that a mismatch message shows both, for
        // example "GET /wweapp/getvehicle.php".
        assertEquals(method + " " + path, got[0].getString("method") + " " + got[0].getString("path"));
        // pairs alternate name and expected value, so an odd count throws at pairs[i + 1]. An
        // expected null asserts that the name was absent, because param returns null for a missing
        // key.
        for (int i = 0; i < pairs.length; i += 2) {
            assertEquals(path + " " + pairs[i], pairs[i + 1], param(got[0], pairs[i]));
        }
        return got[0];
    }

    /** A parameter as sent, null when it was not; an array's values sorted and joined with commas. */
    private static String param(JSONObject reply, String name) throws JSONException {
        // opt gives null for a name the server did not receive, and the cast passes that through
        // as null.
        Object value = reply.getJSONObject("params").opt(name);
        if (!(value instanceof JSONArray)) {
            return (String) value;
        }
        List<String> values = new ArrayList<>();
        for (int i = 0; i < ((JSONArray) value).length(); i++) {
            values.add(((JSONArray) value).getString(i));
        }
        // Sorting makes array checks independent of send order: ["tyres", "brakes"] compares as
        // "brakes,tyres".
        Collections.sort(values);
        return String.join(",", values);
    }

    @Test
    public void loginSendsTheGivenCompanyCodeElseTheStoredOne() throws Exception {
        // A non-empty company code argument, "CC9", is sent as cc in place of the stored CC1; ky
        // comes from the stored key fk.
        sent("POST", "/wweapp/login.php", h -> WebServices.Login(context, "D7", "1.5", "2.5", "CC9", "mac", "imei", "phone", h),
                "driverid", "D7", "did", "D7", "lat", "1.5", "long", "2.5", "cc", "CC9", "ky", "fk", "mac", "mac",
                "imenumber", "imei", "mobilename", "phone");
        // An empty company code argument falls back to the stored CC1.
        sent("POST", "/wweapp/login.php", h -> WebServices.Login(context, "D7", "1.5", "2.5", "", "mac", "imei", "phone", h),
                "cc", "CC1");
    }

    @Test
    public void keysNeverStoredAreSentEmpty() throws Exception {
        // With every key removed, the stored values read as "", so cc and ky are still sent, as
        // empty strings rather than being left out.
        PreferenceManager.getDefaultSharedPreferences(context).edit().clear().commit();
        sent("POST", "/wweapp/login.php", h -> WebServices.Login(context, "D7", "1.5", "2.5", "", "mac", "imei", "phone", h),
                "cc", "", "ky", "");
    }

    @Test
    public void sessionCallsSendTheStoredDriver() throws Exception {
        // checkgcm sends the stored name untrimmed, spaces included.
        sent("GET", "/wweapp/firebase/home_new.php", h -> WebServices.checkgcm(context, h),
                "did", "D7", "cc", "CC1", "dname", " Sam ", "typefld", "tf");
        sent("GET", "/wweapp/updatefireregkey.php", h -> WebServices.addregkey(context, "KEY2", h), "id", "D7", "ky", "KEY2");
        sent("GET", "/wweapp/checkversion_new.php", h -> WebServices.chkversion(context, "83", h), "cc", "CC1", "vcode", "83");
        sent("GET", "/wweapp/currentservertime.php", h -> WebServices.getservertime(context, h), "did", "D7");
        sent("GET", "/wweapp/logout.php", h -> WebServices.logout_Check(context, h), "driverid", "D7");
    }

    /**
     * The tag argument picks the URL: "save" goes to add_dispatch.php and "confirm" to
     * confirm_dispatch.php. bill fills all four bill-image arguments, so an empty bill leaves
     * every image param out.
     */
    private JSONObject addDispatch(String method, String path, String tag, String bill, String... pairs) throws Exception {
        return sent(method, path, h -> WebServices.add_dispatch(context, "R1", "client", "van", "pick", "1", "2", "3", "4", "5", "6",
                "7", "8", "9", "10", "11", "12", "cell", "truck", "trailer", "from", "to", "pdate", "ddate", "fbrec", "bill", "90",
                "pieces", "pallets", "space", "temp", "aw", "asw", "type", "note", "comm", "desc", "status", "mac", "ptime", "dtime",
                "ft", "cid", "mq", "mr", "mt", tag, "mtext", "ip", bill, bill, bill, bill, "1.5", "2.5", h), pairs);
    }

    /**
     * Always posts to updatedispatch_app.php with dispatch id DSP5. The three bill images before
     * the last are empty, so only otherbillimg carries img.
     */
    private JSONObject edtDispatch(String tag, String... pairs) throws Exception {
        return sent("POST", "/wweapp/updatedispatch_app.php", h -> WebServices.edt_dispatch(context, "R1", "client", "van", "pick",
                "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12", "cell", "truck", "trailer", "from", "to", "pdate", "ddate",
                "fbrec", "bill", "90", "pieces", "pallets", "space", "temp", "aw", "asw", "type", "note", "comm", "desc", "status", "mac",
                "ptime", "dtime", "ft", "cid", "mq", "mr", "mt", tag, "mtext", "ip", "DSP5", "", "", "", "img", "1.5", "2.5", h), pairs);
    }

    @Test
    public void dispatchEntrySendsTheForm() throws Exception {
        // The twelve numbered arguments land under named fields by position: "2" becomes loadrate,
        // "5" surchrgqty, "7" unloadrate and "12" detentot. The bill value "img" goes out as both
        // fb_bill and otherbillimg.
        addDispatch("POST", "/wweapp/add_dispatch.php", "save", "img", "cc", "CC1", "did", "D7", "reference", "R1", "vechtype", "van",
                "loadrate", "2", "surchrgqty", "5", "unloadrate", "7", "detentot", "12", "shipfrm", "from", "tot_mil", "90",
                "addft", "ft", "misctxt", "mtext", "fb_bill", "img", "otherbillimg", "img", "lat", "1.5", "lon", "2.5", "typefld", "tf");
        // For tag "save" the button type is sent capitalised, as "Save".
        edtDispatch("save", "dispid", "DSP5", "btntype", "Save", "reference", "R1", "otherbillimg", "img");
        sent("GET", "/wweapp/getdispatchvalues.php", h -> WebServices.getdispatcvalues(context, "DSP5", h), "disid", "DSP5", "did", "D7");
        sent("GET", "/wweapp/getidnames.php", h -> WebServices.getidnames(context, "DSP5", h), "disid", "DSP5");
        sent("GET", "/wweapp/getolddispatch.php", h -> WebServices.getolddispatch(context, h), "did", "D7");
        sent("GET", "/wweapp/getvehicle.php", h -> WebServices.getVehicle(context, h), "cc", "CC1");
    }

    @Test
    public void dispatchButtonsChooseTheirUrlAndEmptyBillImagesAreLeftOut() throws Exception {
        // Tag "confirm" switches the URL, and an empty bill leaves fb_bill, txtbillimg,
        // dellbillimg and otherbillimg all unsent.
        addDispatch("POST", "/wweapp/confirm_dispatch.php", "confirm", "", "fb_bill", null, "txtbillimg", null,
                "dellbillimg", null, "otherbillimg", null);
        // Here btntype stays lowercase, as "confirm", unlike "Save" above.
        edtDispatch("confirm", "btntype", "confirm", "fb_bill", null);
    }

    @Test
    public void dispatchListsAndStatusGoToTheirUrls() throws Exception {
        sent("GET", "/wweapp/dispatchdetails.php", h -> WebServices.dispatchDetail(context, "Pending", h), "did", "D7");
        sent("GET", "/wweapp/dispatchdetails_pending.php", h -> WebServices.dispatchDetail_sb(context, "Pending", h), "did", "D7");
        sent("GET", "/wweapp/dispatchdetails_new.php", h -> WebServices.dispatchDetailview(context, "Pending", "DSP5", h), "disid", "DSP5");
        sent("GET", "/wweapp/driver_dispatch_details.php", h -> WebServices.viewDispatch(context, "DSP5", h), "id", "DSP5");
        // The overload with a detail id, "DT6", goes to new_freight_status_update.php and sends
        // statusid and detailid. The overload without it goes to dispatch_status_update.php and
        // sends the status as id.
        sent("POST", "/wweapp/new_freight_status_update.php", h -> WebServices.status_update(context, "DSP5", "3", "DT6", "1.5", "2.5", h),
                "disid", "DSP5", "statusid", "3", "detailid", "DT6", "drvid", "D7", "lat", "1.5");
        sent("POST", "/wweapp/dispatch_status_update.php", h -> WebServices.status_update(context, "DSP5", "3", "1.5", "2.5", h),
                "disid", "DSP5", "id", "3", "lon", "2.5");
        sent("POST", "/wweapp/dispatch_view_status.php", h -> WebServices.viewstatus_update(context, "DSP5", h), "disid", "DSP5", "drvid", "D7");
        sent("GET", "/wweapp/dp_get_status.php", h -> WebServices.getstatusname(context, "3", h), "status", "3");
    }

    @Test
    public void eachDispatchListTagGoesToItsUrl() throws Exception {
        // Each row holds a list tag, the URL that dispatchDetail must use for it and the URL that
        // dispatchDetail_sb must use.
        String[][] lists = {{"Delivered", "/wweapp/driverdisp_delive_details.php", "/wweapp/driverdisp_delive_details_sb.php"},
                {"Completed", "/wweapp/dispatch_comp_details.php", "/wweapp/dispatch_comp_details_sb.php"}};
        for (String[] list : lists) {
            sent("GET", list[1], h -> WebServices.dispatchDetail(context, list[0], h));
            sent("GET", list[2], h -> WebServices.dispatchDetail_sb(context, list[0], h));
        }
    }

    /**
     * Builds two package rows numbered 1 and 2, so each field is checked at index 0 and index 1,
     * for example package[0] pkg1 and package[1] pkg2. Kind and rate are the same in both rows.
     */
    private JSONObject saveFreightTicket(String action, String... pairs) throws Exception {
        ArrayList<PackageListBean> rows = new ArrayList<>();
        for (String n : new String[]{"1", "2"}) {
            PackageListBean row = new PackageListBean();
            row.setSt_package("pkg" + n);
            row.setSt_kind("box");
            row.setSt_desc("desc" + n);
            row.setSt_weighy("w" + n);
            row.setSt_rate("5");
            row.setSt_charge("c" + n);
            row.setSt_package_id("id" + n);
            rows.add(row);
        }
        return sent("POST", "/wweapp/feightticket_insert.php", h -> WebServices.saveFreightTicket(context, action, "FT3", "submit",
                "DSP5", "orig", "acct", "from", "to", "driver", "99", "carrier", "truck", "cimg", "consignee", "gimg", "note",
                "1", "2", "3", "4", rows, "ip", h), pairs);
    }

    @Test
    public void freightTicketsAreListedSavedAndViewed() throws Exception {
        sent("GET", "/wweapp/freightticket.php", h -> WebServices.freight_ticket_list(context, h), "did", "D7");
        sent("GET", "/wweapp/get_feight_shiper_det.php", h -> WebServices.addFreightTicket(context, "dispatch", "DSP5", h), "id", "DSP5");
        // On add, id and every package_id[i] are left out; total takes the "99" argument and
        // consiglong takes the last of the four numbers, "4".
        saveFreightTicket("add", "action", "add", "dispatchid", "DSP5", "total", "99", "consiglong", "4", "ipaddress", "ip",
                "package[0]", "pkg1", "package[1]", "pkg2", "kind[0]", "box", "kind[1]", "box", "desc[0]", "desc1", "desc[1]", "desc2",
                "weight[0]", "w1", "weight[1]", "w2", "rate[0]", "5", "rate[1]", "5", "charge[0]", "c1", "charge[1]", "c2",
                "id", null, "package_id[0]", null);
        // Voiding a ticket reuses the insert URL as a GET with action delete.
        sent("GET", "/wweapp/feightticket_insert.php", h -> WebServices.freight_inside_service_void(context, "FT3", h),
                "id", "FT3", "action", "delete");
        sent("GET", "/wweapp/view_feightticket.php", h -> WebServices.viewFreightTicket(context, "FT3", h), "id", "FT3");
        // The overload with a detail id sends it together with the stored encode value enc as
        // common_url, and it goes to the _new_common URL.
        sent("GET", "/wweapp/freightticket_view_new_common.php", h -> WebServices.freightDispatch(context, "D7", "DSP5", "DT6", h),
                "detailid", "DT6", "common_url", "enc");
        sent("GET", "/wweapp/driver_dispatch_feightticket.php", h -> WebServices.freightDispatch(context, "D7", "DSP5", h), "disid", "DSP5");
    }

    @Test
    public void editingAFreightTicketAddsItsIdAndPackageIds() throws Exception {
        // On edit, the ticket id and each row's st_package_id are added beside the same package
        // fields.
        saveFreightTicket("edit", "id", "FT3", "package_id[0]", "id1", "package_id[1]", "id2", "package[0]", "pkg1", "package[1]", "pkg2");
    }

    /**
     * The two lists are truck items and trailer items. They go out as the arrays truckfld[] and
     * trailfld[], which param compares sorted.
     */
    private JSONObject saveDriverChecklist(String action, String... pairs) throws Exception {
        return sent("POST", "/wweapp/driver_checklist_insert_new.php", h -> WebServices.saveDriverChecklist(context, action, "submit",
                "CL4", "carrier", "caddr", "date", "period", "trip", "truck", "odo", "trailer", "remark", "sat", "drv", "dimg", "1", "2",
                "def", "safe", "mech", "mimg", "3", "4", new ArrayList<>(Arrays.asList("brakes", "tyres")), "other",
                new ArrayList<>(Arrays.asList("hitch", "lights")), "traother", "photo", "5", "6", h), pairs);
    }

    @Test
    public void driverChecklistIsListedSavedAndVoided() throws Exception {
        sent("GET", "/wweapp/driver_checklist.php", h -> WebServices.driver_checklist(context, h), "did", "D7");
        sent("GET", "/wweapp/view_driver_checklist_new.php", h -> WebServices.driver_checklist_view(context, "CL4", h), "id", "CL4");
        sent("GET", "/wweapp/edit_driver_checklist_new.php", h -> WebServices.editDriverChecklist(context, "CL4", h), "id", "CL4");
        // meclong and photolong take the second number of each pair, "4" and "6", and traother
        // takes the trailer's other text.
        saveDriverChecklist("add", "did", "D7", "odoreading", "odo", "meclong", "4", "photolong", "6", "id", null,
                "truckfld[]", "brakes,tyres", "trailfld[]", "hitch,lights", "traother", "traother");
        // Voiding posts to driver_checklist_insert.php, not to the _new insert URL used for
        // saving.
        sent("POST", "/wweapp/driver_checklist_insert.php", h -> WebServices.driver_inside_service_void(context, "CL4", h),
                "id", "CL4", "action", "delete");
        sent("GET", "/wweapp/truck_items.php", h -> WebServices.itemsList(context, "truck", h), "cc", "CC1");
    }

    @Test
    public void editingAChecklistAddsItsIdAndTrailerItemsHaveTheirUrl() throws Exception {
        saveDriverChecklist("edit", "id", "CL4");
        sent("GET", "/wweapp/trailer_items.php", h -> WebServices.itemsList(context, "trailer", h));
    }

    @Test
    public void newShipperConsigneeAndTruckArePosted() throws Exception {
        // The tag picks new_shipper.php or new_consignee.php; both send the same fields.
        for (String tag : new String[]{"shipper", "consignee"}) {
            sent("POST", "/wweapp/new_" + tag + ".php", h -> WebServices.newShipping(context, tag, "name", "mail", "mob", "ph", "addr",
                    "city", "st", "zip", "co", "cph", "fax", "caddr", "ccity", "cst", "czip", "lic", "note", h),
                    "contactname", "name", "zipcode", "zip", "company_name", "co", "company_zipcode", "czip", "note", "note");
        }
        // The reminder list "30", "60" is sent as the array rememail[].
        sent("POST", "/wweapp/new_truck.php", h -> WebServices.newTruck(context, "truck", "owner", "T9", "lic", "exp", "mail",
                new ArrayList<>(Arrays.asList("30", "60")), "st", "vin", "2020", "model", "make", "eng", h),
                "truckid", "T9", "engname", "eng", "rememail[]", "30,60");
    }

    @Test
    public void eachPickListTagGoesToItsUrl() throws Exception {
        // Each pair is a tag and the page it must reach; several tags share shipper_details and
        // truck_details.
        String[][] tags = {{"client", "client_details"}, {"shipper_from", "shipper_details"}, {"shipper_to", "shipper_details"},
                {"status", "dispatch_status"}, {"dispatch_f_ticket", "feightticket_dispatch"},
                {"shipper_f_ticket", "shipper_details"}, {"consignee_f_ticket", "shipper_details"},
                {"driver_f_ticket", "driver_details"}, {"truck_f_ticket", "truck_details"},
                {"truck_d_checklist", "truck_details"}, {"trailer_d_checklist", "trailer_details"}};
        for (String[] tag : tags) {
            // Only the dispatch freight-ticket list sends the driver id; for every other tag, did
            // must be absent.
            String did = tag[0].equals("dispatch_f_ticket") ? "D7" : null;
            sent("GET", "/wweapp/" + tag[1] + ".php", h -> WebServices.select_filter(context, tag[0], h), "cc", "CC1", "did", did);
            // dp_select_filter must map every tag exactly as select_filter does.
            sent("GET", "/wweapp/" + tag[1] + ".php", h -> WebServices.dp_select_filter(context, tag[0], h), "cc", "CC1", "did", did);
        }
    }

    @Test
    public void reportLeavesEmptyFiltersOut() throws Exception {
        // With every filter given, each one is sent under its own name.
        sent("POST", "/wweapp/driver_dispatch_generate_report.php",
                h -> WebServices.generate_Report(context, "2026-01-01", "2026-02-01", "cl", "sf", "st", h),
                "did", "D7", "frmdate", "2026-01-01", "todate", "2026-02-01", "client", "cl", "shipfrom", "sf", "shipto", "st");
        // Empty dates and filters are left out entirely rather than sent empty, while cc is still
        // sent.
        sent("POST", "/wweapp/driver_dispatch_generate_report.php", h -> WebServices.generate_Report(context, "", "", "", "", "", h),
                "cc", "CC1", "frmdate", null, "todate", null, "client", null, "shipfrom", null, "shipto", null);
    }

    @Test
    public void uploadsGoToTheStoredImageServerAndWithADetailIdToTheFreightUrl() throws Exception {
        // Calls without a detail id must send the company code, and the stored encode value as
        // common_url.
        String[] pairs = {"cc", "CC1", "common_url", "enc"};
        // Passing a detail id and a dispatch id switches each upload to its _mfreight_common URL.
        // The sign type, carrier or consignee, picks carrierimage or consigimage as the image
        // field.
        sent("POST", "/wweapp/career_sign_mfreight_common.php", h -> WebServices.uploadSign(context, "carrier", "S1", "Sam", "sig",
                "ok", "1.5", "2.5", "DT6", "DSP5", h), "detailid", "DT6", "disid", "DSP5", "carrierimage", "sig", "common_url", "enc");
        sent("POST", "/wweapp/consignee_sign_mfreight_common.php", h -> WebServices.uploadSign(context, "consignee", "S1", "Sam", "sig",
                "ok", "1.5", "2.5", "DT6", "DSP5", h), "consigimage", "sig", "consiglong", "2.5");
        sent("POST", "/wweapp/carrier_sign_common.php", h -> WebServices.uploadSign(context, "carrier", "S1", "Sam", "sig", "ok",
                "1.5", "2.5", h), "carrierlat", "1.5", "cmd", "ok", "detailid", null);
        sent("POST", "/wweapp/consignee_sign_common.php", h -> WebServices.uploadSign(context, "consignee", "S1", "Sam", "sig", "ok",
                "1.5", "2.5", h), "consigimage", "sig", "common_url", "enc");
        sent("POST", "/wweapp/save_bol_mfreight_common.php", h -> WebServices.upload_bol(context, "bol", "DSP5", "1.5", "2.5", "DT6", h),
                "bolimage", "bol", "detailid", "DT6", "common_url", "enc");
        sent("POST", "/wweapp/save_bol_common.php", h -> WebServices.upload_bol(context, "bol", "DSP5", "1.5", "2.5", h), pairs);
        // The image name is the detail id, or the dispatch id when none is given, followed by the
        // suffix: "DT6" + "_2" gives "DT6_2", and the call below gives "DSP5_2".
        sent("POST", "/wweapp/save_other_img_mfreight_common.php", h -> WebServices.upload_image(context, "img", "DSP5", "_2", "1.5",
                "2.5", "DT6", h), "imagename", "DT6_2", "common_url", "enc");
        sent("POST", "/wweapp/save_other_img_common.php", h -> WebServices.upload_image(context, "img", "DSP5", "_2", "1.5", "2.5", h),
                "imagename", "DSP5_2", "common_url", "enc");
        sent("POST", "/wweapp/pickup_weight_image_common.php", h -> WebServices.upload_imagesig(context, "w", "DSP5", "1.5", "2.5",
                "DT6", h), "detid", "DT6", "common_url", "enc");
        sent("POST", "/wweapp/save_img_sig_common.php", h -> WebServices.upload_imagesig(context, "w", "DSP5", "1.5", "2.5", h), pairs);
        sent("POST", "/wweapp/deliver_weight_image_common.php", h -> WebServices.upload_imagesig_del(context, "w", "DSP5", "1.5", "2.5",
                "DT6", h), "detid", "DT6", "common_url", "enc");
        sent("POST", "/wweapp/save_deli_img_common.php", h -> WebServices.upload_imagesig_del(context, "w", "DSP5", "1.5", "2.5", h), pairs);
        sent("POST", "/wweapp/save_dis_image_mfreight_common.php", h -> WebServices.upload_picture(context, "pic", "DSP5", "1.5", "2.5",
                "DT6", h), "disimage", "pic", "detailid", "DT6", "common_url", "enc");
        sent("POST", "/wweapp/save_dis_image_common.php", h -> WebServices.upload_picture(context, "pic", "DSP5", "1.5", "2.5", h), pairs);
        // uploadImage takes no dispatch id and sends the stored driver as did.
        sent("POST", "/wweapp/upload_image.php", h -> WebServices.uploadImage(context, "img", "1.5", "2.5", h),
                "carrierimage", "img", "did", "D7");
    }

    @Test
    public void deletesWithADetailIdGoToTheFreightUrl() throws Exception {
        // As with uploads, passing a detail id picks the _mfreight URL and sends detailid; without
        // it, the dispatch id goes out as id.
        sent("GET", "/wweapp/del_bol_mfreight.php", h -> WebServices.delete_bol(context, "DSP5", "1.5", "2.5", "DT6", h), "detailid", "DT6");
        sent("GET", "/wweapp/delete_bol.php", h -> WebServices.delete_bol(context, "DSP5", "1.5", "2.5", h), "id", "DSP5");
        // delete_img sends the row id from its fourth argument, "R8", and builds imagename the
        // same way the uploads do.
        sent("GET", "/wweapp/delete_other_img_mfreight.php", h -> WebServices.delete_img(context, "DSP5", "st", "R8", "_2", "1.5", "2.5",
                "DT6", h), "id", "R8", "imagename", "DT6_2");
        sent("GET", "/wweapp/delete_other_img.php", h -> WebServices.delete_img(context, "DSP5", "st", "R8", "_2", "1.5", "2.5", h),
                "did", "DSP5", "imagename", "DSP5_2");
        sent("GET", "/wweapp/pickup_weight_del_image.php", h -> WebServices.delete_weight_sig(context, "DSP5", "1.5", "2.5", "DT6", h),
                "detailid", "DT6");
        sent("GET", "/wweapp/delete_img_sig.php", h -> WebServices.delete_weight_sig(context, "DSP5", "1.5", "2.5", h), "id", "DSP5");
        sent("GET", "/wweapp/deliver_weight_img_delete.php", h -> WebServices.delete_weight_sig_del(context, "DSP5", "1.5", "2.5", "DT6", h),
                "detailid", "DT6");
        sent("GET", "/wweapp/delete_img_sig_del.php", h -> WebServices.delete_weight_sig_del(context, "DSP5", "1.5", "2.5", h), "id", "DSP5");
        sent("GET", "/wweapp/delete_dis_image_mfreight.php", h -> WebServices.delete_picture(context, "DSP5", "1.5", "2.5", "DT6", h),
                "detailid", "DT6");
        sent("GET", "/wweapp/delete_dis_image.php", h -> WebServices.delete_picture(context, "DSP5", "1.5", "2.5", h), "lat", "1.5");
    }

    @Test
    public void freightLineEditsGoToTheirUrls() throws Exception {
        // All five line edits send the same fields (line id, value, detail id and stored company)
        // and differ only in URL.
        String[] pairs = {"id", "F1", "wgt", "40", "disdetid", "DT6", "cc", "CC1"};
        sent("GET", "/wweapp/update_weight.php", h -> WebServices.addweight(context, "F1", "40", "DT6", h), pairs);
        sent("GET", "/wweapp/update_combo.php", h -> WebServices.addcombo(context, "F1", "40", "DT6", h), pairs);
        sent("GET", "/wweapp/update_desc.php", h -> WebServices.adddesc(context, "F1", "40", "DT6", h), pairs);
        sent("GET", "/wweapp/update_note.php", h -> WebServices.addnote(context, "F1", "40", "DT6", h), pairs);
        sent("GET", "/wweapp/update_weight_deliver.php", h -> WebServices.addweight_deliver(context, "F1", "40", "DT6", h), pairs);
    }

    @Test
    public void chatSendPostsUpdateGetsAndReadIsMarked() throws Exception {
        // The chat list sends the stored name trimmed, as "Sam".
        sent("GET", "/wweapp/chatlist.php", h -> WebServices.userList(context, "list", h), "dname", "Sam", "drivername", "Sam");
        sent("GET", "/wweapp/chatlist.php", h -> WebServices.userListnotification(context, h), "dname", "Sam", "did", "D7");
        // The action argument decides the request. "send" posts the message with its recipient,
        // and "update" fetches the conversation by GET with no message. The two-argument overload
        // marks messages from that name as read.
        sent("POST", "/wweapp/save_chat_details.php", h -> WebServices.sendMessage(context, "send", "Sam", "hello", "Ann", h),
                "username", "Sam", "recipient", "Ann", "message", "hello");
        sent("GET", "/wweapp/view_driver_chat_details.php", h -> WebServices.sendMessage(context, "update", "Sam", "hello", "Ann", h),
                "username", "Sam", "drivername", "Ann", "message", null);
        sent("GET", "/wweapp/chat_read_msg.php", h -> WebServices.sendMessage(context, "Ann", h), "name", "Ann", "did", "D7");
    }

    @Test
    public void locationAndDataUsageReachTheServer() throws Exception {
        sent("GET", "/wweapp/cur_loc.php", h -> WebServices.newlocation_Check(context, "1.5", "2.5", h),
                "driverid", "D7", "lat", "1.5", "long", "2.5");
        // location_Check adds the data usage as dusage to the same cur_loc.php request that
        // newlocation_Check sends.
        sent("GET", "/wweapp/cur_loc.php", h -> WebServices.location_Check(context, "1.5", "2.5", "300", h),
                "driverid", "D7", "lat", "1.5", "long", "2.5", "dusage", "300");
        sent("GET", "/wweapp/updatedatausage.php", h -> WebServices.updatedatausage(context, "300", h), "dusage", "300");
    }

    @Test
    public void driverPhotoIsSentAsBase64() throws Exception {
        // The bytes include a zero and values above 127, so any text-based handling would change
        // them. The expected value comes from java.util.Base64's standard encoder, which gives the
        // same padded, unwrapped text as Android's Base64 with NO_WRAP.
        byte[] photo = {(byte) 0x89, 'P', 'N', 'G', 0, (byte) 0xff, 1, 2, 3};
        sent("POST", "/wweapp/update_photo.php", h -> WebServices.photo_Check(context, photo, h),
                "photos", Base64.getEncoder().encodeToString(photo), "driverid", "D7");
    }

    @Test
    public void milesAreAskedFromTheFromAddressToTheToAddress() throws Exception {
        // The from address is sent as origins and the to address as destinations, with driving
        // mode and imperial units.
        sent("GET", "/maps/api/distancematrix/json", h -> WebServices.getmiles(context, "Dallas TX", "Austin TX", h),
                "origins", "Dallas TX", "destinations", "Austin TX", "mode", "driving", "units", "imperial");
    }

    @Test
    public void clientSetUpSendsItsHeaders() throws Exception {
        // onInit is called first so that the headers it sets are on the request checked below.
        WebServices.onInit();
        JSONObject reply = sent("GET", "/wweapp/currentservertime.php", h -> WebServices.getservertime(context, h));
        JSONObject headers = reply.getJSONObject("headers");
        assertEquals("application/x-www-form-urlencoded", headers.getString("content-type"));
        assertEquals("application/json", headers.getString("accept"));
    }

    @Test
    public void addSlashesEscapesBackslashNewlineReturnNulAndQuote() {
        // In Java source the input is a, backslash, b, newline, c, return, d, NUL, e, quote, f.
        // Each of those five special characters comes out as a backslash followed by a mark, so
        // the newline becomes \n as two characters and NUL becomes \0.
        assertEquals("a\\\\b\\nc\\rd\\0e\\'f", WebServices.addSlashes("a\\b\nc\rd\0e'f"));
    }
}
