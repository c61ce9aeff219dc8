/*
 * Turns JSON response bodies into ParsedResult status objects and, on success, into the model
 * objects or lists that the caller passes in. Most methods first check the transport code passed
 * in. They then replace it with the body's own "code" field and fill the caller's object only when
 * that code is 200. The ParsedResult methods turn any exception into code 902, with the exception
 * text as the message. Callers read the parsed data from their own arguments and check isSuccess
 * or getErrorMessage on the returned ParsedResult. The schedule and live-watch methods skip the
 * first check, and parseDepartmentF returns a plain string instead.
 */
package com.pelrolin.parser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Parser {
    /**
     * Status returned by every parse method except parseDepartmentF. code starts as the caller's
     * transport code and may be overwritten by the body's code or by 902. The private constructor
     * means only Parser creates these.
     */
    public static class ParsedResult {
        private ParsedResult(int code) {
            this.code = code;
        }

        public int code;
        public String message;
        public int page;
        /**
         * After parseVideos obj holds the video total as an Integer, and after parseVideoUrl it
         * holds the URL String; the other methods leave it null.
         */
        public Object obj;

        /**
         * An explicit message wins. A null or empty message falls back to the text ErrorMessage
         * gives for code, so an exception with a null message reports the lookup for 902.
         */
        public String getErrorMessage() {
            return message == null || message.equals("") ? ErrorMessage.getErrorMessage(code) : message;
        }

        /**
         * 200 is the only success value, both for the transport code and for the body's own code
         * field.
         */
        public boolean isSuccess() {

            return code == 200;
        }
    }

    /**
     * Fills user straight from the top-level body fields without reading a code field, so a
     * passed-in 200 stays the result unless parsing throws. Fields are set one by one, so an
     * exception midway leaves the earlier setters applied.
     */
    public static ParsedResult parseUserVerify(String json, int code, UserInfo user) {
        ParsedResult result = new ParsedResult(code);
        // A non-200 transport code returns at once with no message, so getErrorMessage falls back
        // to the code lookup.
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            user.setId(jsonResult.optInt("id"));
            user.setAccout(jsonResult.optString("account"));
            user.setName(jsonResult.optString("trueName"));
            // alias falls back to account only when userName is absent, e.g. {"account":"a1"}
            // gives alias "a1"; a present but empty userName stays empty.
            user.setAlias(jsonResult.has("userName") ? jsonResult.optString("userName") : jsonResult.optString("account"));
            user.setSipkey(jsonResult.optString("sipkey"));
            user.setPublicModel(jsonResult.optBoolean("IsPublicModel"));
            user.setSessionId(jsonResult.optString("session_id"));
            user.setCompanyId(jsonResult.optInt("companyId"));
            user.setCompanyName(jsonResult.optString("companyName"));
            user.setEmail(jsonResult.optString("email"));
            user.setPhone(jsonResult.optString("phone"));
        } catch (Exception e) {
            // 902 is the code every ParsedResult method here uses for a parse or fill exception.
            // The message takes the exception text, which may be null.
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Copies the body code and msg into the result, then hands the whole object to config even
     * when that code isn't 200. An exception in setValue replaces the code with 902.
     */
    public static ParsedResult parseConfig(String json, int code, AppConfig config) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            result.message = jsonResult.optString("msg");
            config.setValue(jsonResult);
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    //取第一个部门ID
    public static String parseDepartmentF(String json, int code) {

        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return "";
        }
        String callID = null;
        try {
            JSONObject jsonResult = new JSONObject(json);
            // String.valueOf also turns numeric IDs into text, e.g. [12,7] yields "12".
            callID = String.valueOf(jsonResult.getJSONArray("department_ids").get(0));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return callID;
    }

    //解析用户信息
    public static ParsedResult parseUserInfo(String json, int code, UserInfo user) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            // The body code replaces the transport code; on a non-200 code only msg is kept and
            // user is not touched.
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("msg");
                return result;
            }
            user.setName(jsonResult.optString("name"));
            user.setAlias(jsonResult.optString("alias"));
            user.setSipkey(jsonResult.optString("sipkey"));
            user.setUserStatus(jsonResult.optString("userStatus"));
            user.setType(jsonResult.optString("type"));
            user.setNetworkStatus(jsonResult.optString("networkStatus"));

        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Appends one Participant per element of the contacts array without clearing the list first.
     * If an element fails partway, the earlier ones stay added while the result becomes 902. A
     * non-200 body code puts the text of the results field into message.
     */
    public static ParsedResult parseUnloginContacts(String json, int code, ArrayList<Participant> contacts) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("results");
                return result;
            }
            // contacts is required, so a 200 body without that array throws here and gives 902.
            JSONArray array = jsonResult.getJSONArray("contacts");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                Participant user = new Participant();
                user.setValue(array.getJSONObject(i));
                contacts.add(user);
            }
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }


    /**
     * Same flow as parseUnloginContacts, but the entries come from the results array, which on a
     * non-200 code is read as the message text instead.
     */
    public static ParsedResult parseContacts(String json, int code, ArrayList<Participant> contacts) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("results");
                return result;
            }
            JSONArray array = jsonResult.getJSONArray("results");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                Participant user = new Participant();
                user.setValue(array.getJSONObject(i));
                contacts.add(user);
            }
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Splits one body across three lists: schedule, rooms and fav each fill their own list. Each
     * array is optional because optJSONArray gives null when the key is absent or isn't an array,
     * e.g. a body with only rooms leaves schedules and favs unchanged. Lists filled before an
     * exception keep their entries.
     */
    public static ParsedResult parseMeetings(String json, int code, ArrayList<Meeting> schedules, ArrayList<Meeting> rooms, ArrayList<Meeting> favs) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("msg");
                return result;
            }
            JSONArray array = jsonResult.optJSONArray("schedule");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    Meeting meeting = new Meeting();
                    meeting.setValue(array.getJSONObject(i));
                    schedules.add(meeting);
                }
            }
            array = jsonResult.optJSONArray("rooms");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    Meeting meeting = new Meeting();
                    meeting.setValue(array.getJSONObject(i));
                    rooms.add(meeting);
                }
            }
            array = jsonResult.optJSONArray("fav");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    Meeting meeting = new Meeting();
                    meeting.setValue(array.getJSONObject(i));
                    favs.add(meeting);
                }
            }
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Single-list overload: meetings come from an optional results array, so a 200 body without it
     * succeeds with nothing added.
     */
    public static ParsedResult parseMeetings(String json, int code, ArrayList<Meeting> meetings) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("msg");
                return result;
            }
            JSONArray array = jsonResult.optJSONArray("results");
            if (array != null) {
                int len = array.length();
                for (int i = 0; i < len; i++) {
                    Meeting meeting = new Meeting();
                    meeting.setValue(array.getJSONObject(i));
                    meetings.add(meeting);
                }
            }
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * data is required here: a 200 body without a data array throws inside getJSONArray and yields
     * 902.
     */
    public static ParsedResult parseParticipants(String json, int code, ArrayList<Participant> participants) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("msg");
                return result;
            }
            JSONArray array = jsonResult.getJSONArray("data");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                Participant user = new Participant();
                user.setValue(array.getJSONObject(i));
                participants.add(user);
            }
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Copies the meeting fields only after the 200 check; absent fields become 0, false or ""
     * through the opt getters.
     */
    public static ParsedResult parseMeetingInfo(String json, int code, MeetingInfo meeting) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("msg");
                return result;
            }
            meeting.setType(jsonResult.optInt("type"));
            meeting.setName(jsonResult.optString("name"));
            meeting.setHostpwd(jsonResult.optString("hostpwd"));
            meeting.setGuestpwd(jsonResult.optString("guestpwd"));
            // When sipkey reads as the text "null", alias is used in its place, e.g. sipkey "null"
            // with alias "8001" sets sipkey to "8001".
            meeting.setSipkey(jsonResult.optString("sipkey").equals("null") ? jsonResult.optString("alias") : jsonResult.optString("sipkey"));
            meeting.setAlias(jsonResult.optString("alias"));
            meeting.setAllow_guests(jsonResult.optString("allow_guests"));
            meeting.setStatflag(jsonResult.optString("statflag"));
            meeting.setStartTime(jsonResult.optString("fstartTime"));
            meeting.setEndTime(jsonResult.optString("fendTime"));
            meeting.setHosts(jsonResult.optString("hostNames"));
            meeting.setLocked(jsonResult.optBoolean("locked"));
            meeting.setEnableCont(jsonResult.optString("enable_cont", ""));

        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Status-only parse: code and msg come from the body with no success check, so a non-200 body
     * code is returned together with its msg.
     */
    public static ParsedResult parseResult(String json, int code) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            result.message = jsonResult.optString("msg");
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * On success, page and obj carry paging data, both 0 when absent. The videos array is
     * required, so a missing one gives 902 after page and total were already set.
     */
    public static ParsedResult parseVideos(String json, int code, ArrayList<Video> videos) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("msg");
                return result;
            }
            //分页
            result.page = jsonResult.optInt("page");
            //视频总数
            result.obj = jsonResult.optInt("total");

            JSONArray array = jsonResult.getJSONArray("videos");
            int len = array.length();
            for (int i = 0; i < len; i++) {
                Video video = new Video();
                video.setValue(array.getJSONObject(i));
                videos.add(video);

            }
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * obj carries the url text, which is "" when the field is absent.
     */
    public static ParsedResult parseVideoUrl(String json, int code) {
        ParsedResult result = new ParsedResult(code);
        if (!result.isSuccess()) {
            return result;
        }
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("msg");
                return result;
            }
            result.obj = jsonResult.optString("url");
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Doesn't check the passed code. The body code always replaces it, or 902 does if the body
     * can't be parsed.
     */
    public static ParsedResult parseWatchLiveInfo(String json, int code, WatchLiveInfo meetingInfo) {
        ParsedResult result = new ParsedResult(code);

        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("results");
                return result;
            }
            // results is read as text and parsed again, so this works whether the field holds a
            // nested object or a JSON-encoded string. A missing field gives "", whose parse fails
            // with 902.
            String results = jsonResult.optString("results");
            JSONObject jsonObject = new JSONObject(results);
            meetingInfo.setValue(jsonObject);
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * As in parseWatchLiveInfo, the passed code never survives. results must be an object here: a
     * string value makes getJSONObject throw and yields 902.
     */
    public static ParsedResult parseScheduleMeet(String json, int code, ScheduleMeet meet) {
        ParsedResult result = new ParsedResult(code);

        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("results");
                return result;
            }
            meet.setValue(jsonResult.getJSONObject("results"));
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Appends one ScheduleMeet per element of results; entries added before a failing element stay
     * in meets.
     */
    public static ParsedResult parseScheduleMeets(String json, int code, ArrayList<ScheduleMeet> meets) {
        ParsedResult result = new ParsedResult(code);
        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("results");
                return result;
            }
            JSONArray array = jsonResult.getJSONArray("results");
            for (int i = 0; i < array.length(); i++) {
                ScheduleMeet meet = new ScheduleMeet();
                meet.setValue(array.getJSONObject(i));
                meets.add(meet);
            }
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * Object counterpart of parseScheduleLives, with the same flow as parseScheduleMeet.
     */
    public static ParsedResult parseScheduleLive(String json, int code, ScheduleLive live) {
        ParsedResult result = new ParsedResult(code);

        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("results");
                return result;
            }
            live.setValue(jsonResult.getJSONObject("results"));
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }

    /**
     * List counterpart, appending to lives without clearing it first; a failing element leaves the
     * earlier entries in place.
     */
    public static ParsedResult parseScheduleLives(String json, int code, ArrayList<ScheduleLive> lives) {
        ParsedResult result = new ParsedResult(code);

        try {
            JSONObject jsonResult = new JSONObject(json);
            result.code = jsonResult.getInt("code");
            if (!result.isSuccess()) {
                result.message = jsonResult.optString("results");
                return result;
            }
            JSONArray array = jsonResult.getJSONArray("results");

            for (int i = 0; i < array.length(); i++) {
                ScheduleLive live = new ScheduleLive();
                live.setValue(array.getJSONObject(i));
                lives.add(live);
            }
        } catch (Exception e) {
            result.code = 902;
            result.message = e.getMessage();
        }
        return result;
    }
}
