/*
 * Rewrites WebRTC session descriptions as text. The line-editing methods split the SDP on CRLF,
 * then copy, replace, insert or drop lines by prefix or substring, and rejoin them with join plus
 * a closing CRLF. They cover BUNDLE and mid renumbering, conversion between one video section
 * holding many SSRC groups (Plan B) and one section per stream (Unified Plan), SSRC renaming to
 * fixed values, rebuilding FID, cname and msid lines from Roster streams, direction flips, and
 * bandwidth and audio bitrate attributes. For codecs, supportVideoCodecs or
 * supportUnifiedVideoCodecs detect names and store H264 profile ids in static fields.
 * updatePayload or updateUnifiedPayload then read those fields while rebuilding payload lists from
 * a fixed payload table, so detection has to run first, as the public wrappers do; defaultEnv
 * flags set through setRTXStatus shape every later rebuild.
 */
package com.selbemex;

import android.text.TextUtils;
import android.util.Log;

import com.selbemex.entities.ModifySdp;
import com.selbemex.entities.Roster;
import com.selbemex.webrtc.RTCManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so the two H264 id fields and the defaultEnv flags are shared by all
 * callers in the process rather than held per SDP.
 */
public class SDPTransform {
    private static final String TAG = "SDPTransform";
    public static final String CODEC_VP8 = "VP8";
    public static final String CODEC_VP9 = "VP9";
    public static final String CODEC_H265  = "H265";
    public static final String CODEC_H264_BASE  = "H264_BASE";
    public static final String CODEC_H264_BASE0 = "H264_BASE0";
    public static final String CODEC_H264_PROFILE = "H264_PROFILE";
    /**
     * Holds the last 42xxxx profile-level-id (six characters) seen by supportVideoCodecs or
     * supportUnifiedVideoCodecs. The payload builders write it into the H264_BASE and H264_BASE0
     * fmtp lines, and it stays null until a scan meets such a value.
     */
    private static String H264BaseId;
    /**
     * Plays the same role for the last 64xxxx profile-level-id, which goes into the H264_PROFILE
     * fmtp line.
     */
    private static String H264ProfileId;
    /**
     * Counts lines that begin with m=video after splitting on CRLF. An SDP with bare LF endings is
     * a single line, so it yields 1 if it starts with m=video and 0 otherwise. Example: audio,
     * video, video sections give 2.
     */
    public static int calculateVideoCount(String desc) {
        String[] lines = desc.split("\r\n");
        int count = 0;
        for(int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("m=video")) {
                count++;
            }
        }
        return count;
    }
    /**
     * The codec text goes into the regex unescaped and only has to begin the encoding name,
     * matched case-insensitively. Codec "red" finds "a=rtpmap:106 red/90000", and "VP" would find
     * both VP8 and VP9. An rtpmap line in any section counts, audio included.
     */
    public static boolean isSupportCodec(String sdp, String codec) {
        Pattern pattern = Pattern.compile("a=rtpmap:\\d+ "+ codec, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        Matcher matcher = pattern.matcher(sdp);
        return matcher.find();
    }
    /**
     * Counts video m-lines, then swaps each a=group:BUNDLE line for one that lists mids 1..count;
     * audio mids are not listed. Example: three video sections give "a=group:BUNDLE 1 2 3", and
     * with none the line becomes the bare "a=group:BUNDLE". An SDP without a BUNDLE line comes
     * back unchanged apart from the trailing CRLF.
     */
    public static String modifyCloudLocalSdp(String desc) {
        String[] lines = desc.split("\r\n");
        int videoCount = 0;
        for(String line:lines) {
            if (line.startsWith("m=video")) {
                videoCount++;
            }
        }
        StringBuilder str = new StringBuilder("a=group:BUNDLE");
        for(int i=1;i<=videoCount;i++) {
            str.append(" ");
            str.append(i);
        }
        List<String> lines2 = new ArrayList<>();
        for (String line:lines) {
            if (line.startsWith("a=group:BUNDLE")) {
                lines2.add(str.toString().trim());
            } else {
                lines2.add(line);
            }
        }
        return join(lines2.toArray(),"\r\n") + "\r\n";
    }
    /**
     * Returns a raw map. Key "sdp" holds the rewritten text, and key "position" holds a
     * Map<Integer,Boolean> from video-section index to whether that section is switched to
     * sending. setInActiveByLocalSdp takes a map of that same shape.
     */
    public static Map setInActiveByRemoteSdp(String desc, int videoCount) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        Map posMap = new HashMap();
        List<List<String>> videoList = new ArrayList<>();
        List<String> mediaVideoList = new ArrayList<>();
        String media = "null";
        // Builds one line list per video section. media is never reset, so the lines of any
        // section that follows a video section, audio included, land in the preceding video list.
        for (String line:lines) {
            if (line.startsWith("m=video")) {
                mediaVideoList = new ArrayList<>();
                videoList.add(mediaVideoList);
                media = "video";
            }
            if (media.equals("video")) {
                mediaVideoList.add(line);
            }
        }
        // Sections below videoCount are always marked false.
        for (int i = 0; i < videoCount; i++) {
            posMap.put(i,false);
        }

        // A section at or above videoCount is true only if it holds an a=ssrc-group line. Putting
        // false before each test gives every such index a key, since each list holds at least its
        // m=video line.
        for (int i = videoCount; i < videoList.size(); i++) {
            List<String> items = videoList.get(i);
            for (String line:items) {
                posMap.put(i,false);
                if (line.startsWith("a=ssrc-group")){
                    posMap.put(i,true);
                    break;
                }
            }
        }
        // Only the third video section onward (index 2 and up) is edited. True sections turn
        // a=inactive into a=sendonly, false ones turn a=sendonly into a=inactive, and other lines
        // pass through. Example: with videoCount 2 and four sections, where only section 3 has a
        // group, section 2's sendonly becomes inactive and section 3's inactive becomes sendonly.
        int pos = -1;
        for (String line:lines) {
            if (line.startsWith("m=video")) {
                pos++;
            }
            if (pos>=2) {
                if ((boolean)posMap.get(pos)) {
                    if ("a=inactive".equals(line)) {
                        linesResponse.add("a=sendonly");
                    } else {
                        linesResponse.add(line);
                    }
                } else {
                    if ("a=sendonly".equals(line)) {
                        linesResponse.add("a=inactive");
                    } else {
                        linesResponse.add(line);
                    }
                }
            } else {
                linesResponse.add(line);
            }
        }
        String sdp = join(linesResponse.toArray(),"\r\n") + "\r\n";
        Map<String,Object> ret = new HashMap<>();
        ret.put("sdp",sdp);
        ret.put("position",posMap);
        return ret;
    }
    /**
     * Mirrors setInActiveByRemoteSdp on the local side. From video index 2 on, true sections turn
     * a=inactive into a=recvonly and false ones turn a=recvonly into a=inactive. Sections are
     * found with contains rather than startsWith. posMap must hold a key for every video index
     * from 2 up, because unboxing a missing value throws NullPointerException.
     */
    public static String setInActiveByLocalSdp(Map<Integer,Boolean> posMap,String desc) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        int pos = -1;
        for (String line:lines) {
            if (line.contains("m=video")) {
                pos++;
            }
            if (pos >= 2) {
                if (posMap.get(pos)) {
                    if ("a=inactive".equals(line)) {
                        linesResponse.add("a=recvonly");
                    } else {
                        linesResponse.add(line);
                    }
                } else {
                    if ("a=recvonly".equals(line)) {
                        linesResponse.add("a=inactive");
                    } else {
                        linesResponse.add(line);
                    }
                }
            } else {
                linesResponse.add(line);
            }
        }
        return join(linesResponse.toArray(),"\r\n") + "\r\n";
    }
    /**
     * Gives the second SSRC of the first FID group after the first m=audio the fixed value 10002.
     * The code expects a group line, then four a=ssrc lines for the first SSRC, then four for the
     * second. Example: "a=ssrc-group:FID 111 222" becomes "a=ssrc-group:FID 111 10002", the next
     * four lines pass unchanged, and the four after them become "a=ssrc:10002 ...". Later groups
     * are copied as they are.
     */
    public static String modifySdpAudioSsrcLines(String desc) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        int linecount = 0;
        boolean audiolist = false;
        int ssrcgroupcount=0;
        for (int i = 0; i < lines.length; i++) {
            // audiolist is never cleared, so ssrc-group lines in sections after the audio one also
            // raise the group count.
            if (lines[i].contains("m=audio")) {
                audiolist=true;
            }
            if (!audiolist) {
                linesResponse.add(lines[i]);
                continue;
            }
            if (lines[i].contains("a=ssrc-group:")) {
                ssrcgroupcount++;
            }
            // linecount counts the lines handled inside the first group, starting at 0 with the
            // group line itself. Lines copied by the final branch skip the increment, so once it
            // passes 8, or a second group appears, nothing more is edited.
            if (ssrcgroupcount==1&&linecount==0) {
                int pos = lines[i].lastIndexOf(" ");
                String addline = lines[i].substring(0, pos+1)+"10002";
                linesResponse.add(addline);
            } else if (ssrcgroupcount==1&&linecount<=4) {
                linesResponse.add(lines[i]);
            }else if (ssrcgroupcount==1&&linecount>4&&linecount<=8){
                int pos1 = lines[i].indexOf(" ");
                // substring(0, 7) keeps exactly "a=ssrc:", and the text from the first space on
                // keeps the attribute, so only the SSRC number is swapped.
                String addline1 = lines[i].substring(0, 7)+"10002"+lines[i].substring(pos1);
                linesResponse.add(addline1);
            }else {
                linesResponse.add(lines[i]);
                continue;
            }
            linecount++;
        }
        return join(linesResponse.toArray(),"\r\n")+"\r\n";
    }
    /**
     * Renames the first SSRC of the first two FID groups after the first m=video: group one gets
     * 1000 and group two gets 1001, while the second SSRC of each group is left alone. Example:
     * "a=ssrc-group:FID 111 222" becomes "a=ssrc-group:FID 1000 222", and the four "a=ssrc:111
     * ..." lines after it become "a=ssrc:1000 ...". The fifth to eighth lines after a group line
     * are not edited, and a third group onward is copied.
     */
    public static String modifySdpVideoSsrcLines(String desc) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        int linecount = 0;
        int linecount2 = 0;
        boolean videolist = false;
        int ssrcgroupcount=0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("m=video")) {
                videolist=true;
            }
            if (!videolist) {
                linesResponse.add(lines[i]);
                continue;
            }
            if (lines[i].contains("a=ssrc-group:")) {
                ssrcgroupcount++;
            }
            if (ssrcgroupcount==1&&linecount==0) {
                int pos1 = lines[i].indexOf(" ");
                int pos = lines[i].lastIndexOf(" ");
                // Keeps the text up to and including the first space, then the last space and the
                // final token, so the first SSRC between them is replaced.
                String addline = lines[i].substring(0, pos1+1)+"1000"+lines[i].substring(pos);
                linesResponse.add(addline);
            } else if (ssrcgroupcount==1&&linecount<=4) {
                int pos2 = lines[i].indexOf(" ");
                String addline1 = lines[i].substring(0, 7)+"1000"+lines[i].substring(pos2);
                linesResponse.add(addline1);
            }else if (ssrcgroupcount==2&&linecount2==0){
                int pos3 = lines[i].indexOf(" ");
                int pos4 = lines[i].lastIndexOf(" ");
                String addline2 = lines[i].substring(0, pos3+1)+"1001"+lines[i].substring(pos4);
                linesResponse.add(addline2);
                linecount2++;
            }else if (ssrcgroupcount==2&&linecount2<=4){
                int pos5 = lines[i].indexOf(" ");
                String addline3 = lines[i].substring(0, 7)+"1001"+lines[i].substring(pos5);
                linesResponse.add(addline3);
                linecount2++;
            }else {
                linesResponse.add(lines[i]);
                continue;
            }
            linecount++;
        }
        return join(linesResponse.toArray(),"\r\n")+"\r\n";
    }
    /**
     * Single-group form of modifySdpVideoSsrcLines. Only the first FID group after the first
     * m=video gets 1000 as its first SSRC, in the group line and the four lines after it.
     */
    public static String modifySdpVideoSsrcLinesBySingle(String desc) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        int linecount = 0;
        boolean videolist = false;
        int ssrcgroupcount=0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("m=video")) {
                videolist=true;
            }
            if (!videolist) {
                linesResponse.add(lines[i]);
                continue;
            }
            if (lines[i].contains("a=ssrc-group:")) {
                ssrcgroupcount++;
            }
            if (ssrcgroupcount==1&&linecount==0) {
                int pos1 = lines[i].indexOf(" ");
                int pos = lines[i].lastIndexOf(" ");
                String addline = lines[i].substring(0, pos1+1)+"1000"+lines[i].substring(pos);
                linesResponse.add(addline);
            } else if (ssrcgroupcount==1&&linecount<=4) {
                int pos2 = lines[i].indexOf(" ");
                String addline1 = lines[i].substring(0, 7)+"1000"+lines[i].substring(pos2);
                linesResponse.add(addline1);
            }else {
                linesResponse.add(lines[i]);
                continue;
            }
            linecount++;
        }
        return join(linesResponse.toArray(),"\r\n")+"\r\n";
    }
    /**
     * Replaces the SSRC lines of the given RTX streams with new ones built from roster data. Step
     * one drops each line that starts with "a=ssrc-group:FID <rtx>" for a listed RTX SSRC,
     * together with the four lines after it. The match is a prefix, so 12 also hits a group whose
     * first SSRC is 123. Step two inserts new blocks right after the last remaining a=ssrc: line.
     */
    public static String modifySdpSsrcRtxSsrcLines(String desc, List<Long> ssrcList,List<Long> rtxSsrcList,Map<String, Roster> rosterMap) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        List<String> linesResponse1 = new ArrayList<>();

        for (int i = 0; i < lines.length; i++) {
            boolean noRtx = true;
            for (int j=0;j<rtxSsrcList.size();j++) {
                String rtxIndex = "a=ssrc-group:FID " + rtxSsrcList.get(j);
                if (lines[i].indexOf(rtxIndex) == 0) {
                    noRtx = false;
                    break;
                }
            }
            if (noRtx) {
                linesResponse.add(lines[i]);
            }else {
                // Skipping four more lines on top of the loop's own step drops the group line and
                // the next four.
                i = i + 4;
            }
        }

        int pos = -1;
        linesResponse1.addAll(linesResponse);
        for (int j=0;j<linesResponse1.size();j++) {
            // pos ends at the last line that starts with a=ssrc:, or at -1 when there is none. In
            // that case subList(0,0) is empty and the new blocks come first in the output.
            if (linesResponse1.get(j).indexOf("a=ssrc:")==0) {
                pos = j;
            }
        }
        linesResponse.clear();
        linesResponse.addAll(linesResponse1.subList(0,pos+1));
        // Zero entries are skipped. For every other SSRC, the roster is searched for a member
        // whose first, second or third stream carries it; the first stream is always taken as the
        // video stream, and the matched one supplies the RTX SSRC. An entry with fewer than three
        // streams throws ArrayIndexOutOfBoundsException unless an earlier index matches. An SSRC
        // that no entry carries adds nothing.
        for (int linecount = 0; linecount < ssrcList.size();linecount++) {
            if (ssrcList.get(linecount) == 0) {
                continue;
            }
                    String cname = UUID.randomUUID().toString();
                    String mediaStreamLabel = UUID.randomUUID().toString();
                    String mediaTrackLabel = UUID.randomUUID().toString();
                    Roster.Stream videoStream = null;
                    Roster.Stream videoRtxStream = null;

                    for (String toName : rosterMap.keySet()) {
                        if (ssrcList.get(linecount) == rosterMap.get(toName).getStreams()[0].getSsrc()) {
                            videoStream = rosterMap.get(toName).getStreams()[0];
                            videoRtxStream = rosterMap.get(toName).getStreams()[0];
                            break;
                        } else if (ssrcList.get(linecount) == rosterMap.get(toName).getStreams()[1].getSsrc()) {
                            videoStream = rosterMap.get(toName).getStreams()[0];
                            videoRtxStream = rosterMap.get(toName).getStreams()[1];
                            break;
                        } else if (ssrcList.get(linecount) == rosterMap.get(toName).getStreams()[2].getSsrc()) {
                            videoStream = rosterMap.get(toName).getStreams()[0];
                            videoRtxStream = rosterMap.get(toName).getStreams()[2];
                            break;
                        }else{
                            videoStream=null;
                            videoRtxStream=null;
                        }
                    }
                    // Emits five lines that share one random cname and msid pair, and calls
                    // setStreamId with the msid stream label on both roster streams. Example: SSRC
                    // 555 with RTX SSRC 556 gives "a=ssrc-group:FID 555 556", then cname and msid
                    // lines for 555 and for 556.
                    if (videoRtxStream!= null) {
                        videoStream.setStreamId(mediaStreamLabel);
                        videoRtxStream.setStreamId(mediaStreamLabel);
                        String ssrc_group_fid = "a=ssrc-group:FID " + ssrcList.get(linecount) + " " + videoRtxStream.getRtxSsrc();
                        linesResponse.add(ssrc_group_fid);
                        String ssrc_cname = "a=ssrc:" + ssrcList.get(linecount) + " " + "cname" + ":" + cname;
                        linesResponse.add(ssrc_cname);
                        String ssrc_mediaLabel = "a=ssrc:" + ssrcList.get(linecount) + " " + "msid" + ":" + mediaStreamLabel + " " + mediaTrackLabel;
                        linesResponse.add(ssrc_mediaLabel);
                        String ssrc_rtx_cname = "a=ssrc:" + videoRtxStream.getRtxSsrc() + " " + "cname" + ":" + cname;
                        linesResponse.add(ssrc_rtx_cname);
                        String ssrc_rtx_mediaLabel = "a=ssrc:" + videoRtxStream.getRtxSsrc() + " " + "msid" + ":" + mediaStreamLabel + " " + mediaTrackLabel;
                        linesResponse.add(ssrc_rtx_mediaLabel);
                    }
        }
        // Lines after the last original a=ssrc: line follow the new blocks.
        linesResponse.addAll(linesResponse1.subList(pos+1,linesResponse1.size()));
        return join(linesResponse.toArray(),"\r\n")+"\r\n";
    }
    /**
     * Works like modifySdpVideoSsrcLinesBySingle but with 10000, and without waiting for an
     * m=video line. The first ssrc-group anywhere, audio included, and the four lines after it get
     * 10000 as their first SSRC.
     */
    public static String modifySdpScreenSendSsrcLines(String desc) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        int linecount = 0;
        int ssrcgroupcount=0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("a=ssrc-group:")) {
                ssrcgroupcount++;
            }
            if (ssrcgroupcount==1&&linecount==0) {
                int pos1 = lines[i].indexOf(" ");
                int pos = lines[i].lastIndexOf(" ");
                String addline = lines[i].substring(0, pos1+1)+"10000"+lines[i].substring(pos);
                linesResponse.add(addline);
            } else if (ssrcgroupcount==1&&linecount<=4) {
                int pos2 = lines[i].indexOf(" ");
                String addline1 = lines[i].substring(0, 7)+"10000"+lines[i].substring(pos2);
                linesResponse.add(addline1);
            }else {
                linesResponse.add(lines[i]);
                continue;
            }
            linecount++;
        }
        return join(linesResponse.toArray(),"\r\n")+"\r\n";
    }
    /**
     * Empties the mid list of every a=group:BUNDLE line, leaving the bare "a=group:BUNDLE"; trim
     * changes nothing here.
     */
    public static String modifyCloudBitmapLocalSdp(String desc) {
        String[] lines = desc.split("\r\n");
        List<String> lines2 = new ArrayList<>();
        StringBuilder str = new StringBuilder("a=group:BUNDLE");
        for (String line:lines) {
            if (line.startsWith("a=group:BUNDLE")) {
                lines2.add(str.toString().trim());
            } else {
                lines2.add(line);
            }
        }
        return join(lines2.toArray(),"\r\n") + "\r\n";
    }
    /**
     * Turns one Plan B video section that holds several SSRC groups into one video section per
     * group. Every non-ssrc line from the first m=video to the end forms a template, and later
     * non-video sections are included because media is never reset. The template is repeated once
     * per group, followed by "a=msid:..." and that group's a=ssrc lines. With no msid found, the
     * template is written once. All a=mid: lines are then renumbered from 0 in output order.
     */
    public static String planBToUnifiedPlanByBitmap(String desc) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        List<String> videoLines = new ArrayList<>();
        List<String> videoMdLines = new ArrayList<>();
        List<List<String>> mdlistList = new ArrayList<>();
        List<String> videomsidList = new ArrayList<>();
        String media = "null";
        boolean isGroup = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("m=video")) {
                media = "video";
            }

            if (lines[i].contains("a=group:BUNDLE")) {
                isGroup = true;
            }

            if (media.equals("video") && lines[i].indexOf("a=ssrc") != 0) {
                videoLines.add(lines[i]);
            }

            String videossrcGroup = "a=ssrc-group";
            if (lines[i].contains(videossrcGroup)) {

            }

            if (media.equals("video") && lines[i].indexOf("a=ssrc") == 0) {
                videoMdLines.add(lines[i]);
            }
        }

        List<String> mdList = null;
        boolean isMsid = false;
        // Splits the video a=ssrc lines into blocks that each start at an a=ssrc-group line, and
        // takes the text from msid: on in the first msid-bearing line of each block. The first
        // video a=ssrc line must be a group line, or mdList is still null when a line is added to
        // it.
        for (int i = 0; i < videoMdLines.size(); i++) {
            if (videoMdLines.get(i).indexOf("a=ssrc-group") == 0) {
                if (i != 0) {
                    mdlistList.add(mdList);
                }
                mdList = new ArrayList<>();
                isMsid = true;
            }
            if (videoMdLines.get(i).contains("msid") && isMsid) {
                videomsidList.add(videoMdLines.get(i).substring(videoMdLines.get(i).indexOf("msid:")));
                isMsid = false;
            }
            mdList.add(videoMdLines.get(i));
            if (i == videoMdLines.size() - 1) {
                mdlistList.add(mdList);
            }
        }
        // The loop runs once, so the BUNDLE line is always "a=group:BUNDLE 0".
        StringBuilder str = new StringBuilder("a=group:BUNDLE");
        for(int i=0;i<1;i++) {
            str.append(" ");
            str.append(i);
        }
        // Copies everything before the first m=video and replaces any line containing a=group. If
        // no BUNDLE line existed, "a=group:BUNDLE 0" is put right after the first line containing
        // "t=", and only once.
        for (String line:lines) {
            if (line.contains("a=group")) {
                linesResponse.add(str.toString());
            } else if (line.contains("m=video")) {
                break;
            } else {
                linesResponse.add(line);
                if (line.contains("t=")&&!isGroup) {
                    linesResponse.add("a=group:BUNDLE 0");
                    isGroup = true;
                }
            }
        }

            // Copy j gets the j-th msid and the j-th block, so the number of blocks has to be at
            // least the number of msid values.
            for (int j=0; j < (videomsidList.size()); j++) {
                for (String objects : videoLines) {
                    linesResponse.add(objects);
                }
                linesResponse.add("a=" + videomsidList.get(j));
                linesResponse.addAll(mdlistList.get(j));
            }
        if (videomsidList.size()==0){
            linesResponse.addAll(videoLines);
        }

        // Example: an audio section followed by two groups gives mid 0 to audio and mids 1 and 2
        // to the two video copies.
        List<String> linesResponse1 = new ArrayList<>();
        int pos = 0;
        for (int i = 0; i < linesResponse.size(); i++){
            if (linesResponse.get(i).contains("a=mid:")){
                linesResponse1.add("a=mid:" + pos);
                pos++;
            }else {
                linesResponse1.add(linesResponse.get(i));
            }
        }
        return join(linesResponse1.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Pads the remote SDP with extra video sections until it has videocount of them, then rewrites
     * BUNDLE and mids. The template comes from the first video section, up to the next m=video. In
     * it, a=msid and a=ssrc lines are dropped, and any line containing a=recvonly or a=sendrecv
     * becomes a=sendonly. Copies are appended at the end of the SDP.
     */
    public static String modifyUPRemoteSdp(String desc, int videocount) {
        String[] changeLines = desc.split("\r\n");
        List<String> changeLines1 = new ArrayList<>(Arrays.asList(changeLines));
        List<String> linesResponse = new ArrayList<>();
        StringBuilder str = new StringBuilder("a=group:BUNDLE");
        // The BUNDLE list runs 1..videocount, or 0..videocount when
        // RTCManager.isIsShitongPlatform() returns true. Example: videocount 2 gives
        // "a=group:BUNDLE 1 2" or "a=group:BUNDLE 0 1 2".
        int i = 1;
        if (RTCManager.isIsShitongPlatform()) {
            i = 0;
        }
        for(; i <= videocount; i++) {
            str.append(" ");
            str.append(i);
        }
        List<String> videodes = new ArrayList<>();
        int pos = 0;
        for (int i1 = 0; i1 < changeLines.length; i1++){
            if (changeLines[i1].contains("m=video")) {
                pos++;
            }
            if (pos == 1) {
                if (!changeLines[i1].contains("a=msid") && !changeLines[i1].contains("a=ssrc")) {
                    if (!changeLines[i1].contains("a=recvonly") && !changeLines[i1].contains("a=sendrecv")) {
                        videodes.add(changeLines[i1]);

                    } else {
                        videodes.add("a=sendonly");
                    }
                }
            }
        }
        // pos now holds the number of video sections; videocount 3 with one section present
        // appends the template twice.
        if (pos < videocount) {
            try {
                for (int k = 0; k < (videocount - pos); k++) {
                    changeLines1.addAll(videodes);
                }
            }catch (Exception e) {
                Log.i("modifyUPRemoteSdp","error: "+e.getMessage());
            }
        }
        // Every a=mid line is renumbered from 0 in order, so audio, the original video and the
        // appended copies get consecutive mids.
        int midpos = 0;
        for (i = 0; i < changeLines1.size(); i++) {
            if (changeLines1.get(i).contains("a=group:BUNDLE")){
                linesResponse.add(str.toString());
            } else if (changeLines1.get(i).contains("a=mid")){
                linesResponse.add("a=mid:" + midpos);
                midpos++;
            } else {
                linesResponse.add(changeLines1.get(i));
            }
        }

        return join(linesResponse.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Unified Plan counterpart of modifySdpSsrcRtxSsrcLines, where each video section becomes a
     * ModifySdp. FID groups of the listed RTX SSRCs are dropped with the four lines after them.
     * New SSRC blocks built from the roster go to sections from the second on that no longer hold
     * an FID group. Leftover blocks become new sections cloned from the first section's template,
     * and the audio section is put back at its earlier index among the sections.
     */
    public static String modifyUnifiedSdpSsrcRtxSsrcLines(String sdp, List<Long> ssrcList, List<Long> rtxSsrcList, Map<String, Roster> rosterMap) {
        Log.i("modifyUnified","pre handle: "+sdp + "\n");
        String[] lines = sdp.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        List<ModifySdp> modifySdpList = new ArrayList<>();
        List<String> videoSdp = new ArrayList<>();
        List<List<String>> ssrcList1 = new ArrayList<>();
        List<String> videoSdp1 = new ArrayList<>();
        List<String> audioSdp = new ArrayList<>();
        ModifySdp modifySdp = new ModifySdp();
        int pos = -1;
        String media = "";
        int audioPos = 0;
        int videoCount = 0;
        int audioCount = 0;
        // pos is the index of the current video section, -1 before the first. audioPos keeps the
        // index the most recent audio section had among all m-sections.
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("m=video")) {
                pos++;
                videoCount++;
                media = "video";
            }
            if (lines[i].contains("m=audio")) {
                // audio goes after the media sections that precede it
                audioPos = videoCount + audioCount;
                audioCount++;
                media = "audio";
            }

            // Each m=video after the first closes the section collected so far; the first section
            // uses the ModifySdp created before the loop.
            if (lines[i].contains("m=video") && pos != 0){
                modifySdp.setVideoSdp(videoSdp);
                modifySdpList.add(modifySdp);
                videoSdp = new ArrayList<>();
                modifySdp = new ModifySdp();
            }
            // All lines from an m=audio up to the next m=video go to audioSdp, whatever they are.
            if (TextUtils.equals(media, "audio")) {
                audioSdp.add(lines[i]);
            }

            // Builds the template for new sections from the first video section only. It leaves
            // out a=ssrc and a=msid lines and turns a=recvonly or a=sendrecv into a=sendonly.
            if (media.equals("video") && lines[i].indexOf("a=ssrc") != 0&&pos == 0 && lines[i].indexOf("a=msid") != 0) {
                if (!lines[i].contains("a=recvonly") && !lines[i].contains("a=sendrecv")) {
                    videoSdp1.add(lines[i]);
                } else {
                    videoSdp1.add("a=sendonly");
                }
            }

            // The four skipped lines are not inspected, so they must not include an m= line, or
            // the section split would miss it.
            boolean noRtx = true;
            for (int j=0;j<rtxSsrcList.size();j++) {
                String rtxIndex = "a=ssrc-group:FID " + rtxSsrcList.get(j);
                if (lines[i].indexOf(rtxIndex) == 0) {
                    modifySdp.setHasSsrc(false);
                    noRtx = false;
                    break;
                }
            }
            if (noRtx) {
                if (TextUtils.equals(media, "video")) {
                    videoSdp.add(lines[i]);
                }
            }else {
                i = i + 4;
            }
        }
        modifySdp.setVideoSdp(videoSdp);
        modifySdpList.add(modifySdp);

        // From the second section on, hasSsrc is recomputed as whether an FID group line is left.
        // The first section is not rechecked, and it never receives a new block.
        for (int k = 1; k < modifySdpList.size(); k++) {
            modifySdpList.get(k).setHasSsrc(false);
            for (int h=0; h < modifySdpList.get(k).getVideoSdp().size(); h++) {
                if (modifySdpList.get(k).getVideoSdp().get(h).contains("a=ssrc-group:FID")) {
                    modifySdpList.get(k).setHasSsrc(true);
                    break;
                }
            }
        }

        // Roster matching works as in modifySdpSsrcRtxSsrcLines. Here the msid line puts
        // mediaTrackLabel first, and that value is stored as the stream id, so in both methods the
        // stored id is the first token after msid:.
        for (int linecount = 0; linecount < ssrcList.size(); linecount++) {
            if (ssrcList.get(linecount) == 0) {
                continue;
            }
            String cname = UUID.randomUUID().toString();
            String mediaStreamLabel = UUID.randomUUID().toString();
            String mediaTrackLabel = UUID.randomUUID().toString();
            Roster.Stream videoStream = null;
            Roster.Stream videoRtxStream = null;

            for (String toName : rosterMap.keySet()) {
                if (ssrcList.get(linecount) == rosterMap.get(toName).getStreams()[0].getSsrc()) {
                    videoStream = rosterMap.get(toName).getStreams()[0];
                    videoRtxStream = rosterMap.get(toName).getStreams()[0];
                    break;
                } else if (ssrcList.get(linecount) == rosterMap.get(toName).getStreams()[1].getSsrc()) {
                    videoStream = rosterMap.get(toName).getStreams()[0];
                    videoRtxStream = rosterMap.get(toName).getStreams()[1];
                    break;
                } else if (ssrcList.get(linecount) == rosterMap.get(toName).getStreams()[2].getSsrc()) {
                    videoStream = rosterMap.get(toName).getStreams()[0];
                    videoRtxStream = rosterMap.get(toName).getStreams()[2];
                    break;
                }else{
                    videoStream=null;
                    videoRtxStream=null;
                }
            }

            if (videoRtxStream!= null) {
                List<String> ssrcList2 = new ArrayList<>();
                videoStream.setStreamId(mediaTrackLabel);
                videoRtxStream.setStreamId(mediaTrackLabel);
                String ssrc_group_fid = "a=ssrc-group:FID " + ssrcList.get(linecount) + " " + videoRtxStream.getRtxSsrc();
                ssrcList2.add(ssrc_group_fid);
                String ssrc_cname = "a=ssrc:" + ssrcList.get(linecount) + " " + "cname" + ":" + cname;
                ssrcList2.add(ssrc_cname);
                String ssrc_mediaLabel = "a=ssrc:" + ssrcList.get(linecount) + " " + "msid" + ":" + mediaTrackLabel + " " +mediaStreamLabel;
                ssrcList2.add(ssrc_mediaLabel);
                String ssrc_rtx_cname = "a=ssrc:" + videoRtxStream.getRtxSsrc() + " " + "cname" + ":" + cname;
                ssrcList2.add(ssrc_rtx_cname);
                String ssrc_rtx_mediaLabel = "a=ssrc:" + videoRtxStream.getRtxSsrc() + " " + "msid" + ":" + mediaTrackLabel + " " +mediaStreamLabel;
                ssrcList2.add(ssrc_rtx_mediaLabel);
                ssrcList1.add(ssrcList2);
            }
        }
        // Blocks are handed out in ssrcList order, one each, to sections from index 1 upward that
        // have no FID group.
        int pos2 = 0;
        for (int j = 1; j < modifySdpList.size(); j++) {
            if (!modifySdpList.get(j).isHasSsrc()) {
                List<String> videoSdp2 = modifySdpList.get(j).getVideoSdp();
                if (pos2 < ssrcList1.size()) {
                    videoSdp2.addAll(ssrcList1.get(pos2));
                    pos2++;
                    modifySdpList.get(j).setVideoSdp(videoSdp2);
                }
            }
        }
        // Each block still unused becomes a new section made of a copy of the template plus the
        // block, marked true.
        try{
            if (pos2 < ssrcList1.size()) {
                for (int j = pos2; j < ssrcList1.size(); j++) {
                    if (j < ssrcList1.size()) {
                        List<String> videoSdp2 = new ArrayList<>();
                        videoSdp2.addAll(videoSdp1);
                        videoSdp2.addAll(ssrcList1.get(j));
                        modifySdpList.add(new ModifySdp(true, videoSdp2));
                    }
                }
            }
        } catch (Exception e) {

        }

        // Copies everything before the first m=video. If an audio section came before any video,
        // it is already in this header, and isAudio keeps it from being added twice.
        boolean isAudio = false;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("m=audio")) {
                isAudio = true;
            }
            if (lines[i].contains("m=video")) {
                break;
            }
            linesResponse.add(lines[i]);
        }
        // Otherwise audio goes in front of section audioPos, or after the last section when
        // audioPos is past the end. Example: video, video, audio gives audioPos 2; with two
        // leftover blocks the list has four sections, and audio lands between the second and
        // third.
        try {
            for (int i = 0; i < modifySdpList.size(); i++) {
                if (!isAudio && i == audioPos) {
                    isAudio = true;
                    linesResponse.addAll(audioSdp);
                }
                linesResponse.addAll(modifySdpList.get(i).getVideoSdp());
            }
            if (!isAudio) {
                linesResponse.addAll(audioSdp);
            }
        } catch (Exception e) {
            Log.i("selbemex","error: "+e.getMessage());
        }

        String sdpResponse = join(linesResponse.toArray(),"\r\n") + "\r\n";
        Log.i("modifyUnified","after handle: "+sdpResponse + "\n");
        return sdpResponse;
    }

    /**
     * Sets bandwidth per video section. At each c= line inside a video section, it drops a b=AS:
     * line right after it (and a b=TIAS: line after that) and writes b=AS and b=TIAS. b=AS is in
     * kbps and b=TIAS in bps, hence the factor 1000. The smaller of tias and an existing b=AS
     * value is used, and the lowered value carries into later video sections. Example: tias 2000
     * with b=AS:1500 gives b=AS:1500 and b=TIAS:1500000.
     */
    public static String changeBandwidth(String sdp,int tias) {
        String[] lines = sdp.split("\r\n");
        List<String> lines1 = new ArrayList<>();
        int flag = 0;
        for (int i = 0; i < lines.length; i++){
            lines1.add(lines[i]);
            // lastIndexOf(x, 0) == 0 acts as startsWith.
            if (lines[i].lastIndexOf("m=video",0)==0){
                flag = 1;
            }else if (flag!=0&&lines[i].lastIndexOf("c=",0)==0) {
                // A c= line in a video section must not be the last line, since the next line is
                // read. A non-numeric b=AS value makes parseInt throw NumberFormatException.
                if (lines[i + 1].lastIndexOf("b=AS:", 0) == 0) {
                    String line = lines[i + 1];
                    String bstr = line.substring(line.indexOf(':') + 1);
                    if (Integer.parseInt(bstr) < tias) {
                        tias = Integer.parseInt(bstr);
                    }
                    // Moving i past a consumed bandwidth line keeps that line out of lines1.
                    i = i + 1;
                }
                if (lines[i+1].lastIndexOf("b=TIAS:",0)==0) {
                    i = i + 1;
                }

                lines1.add("b=AS:"+tias);
                lines1.add("b=TIAS:"+tias*1000);

            }
            else if (lines[i].lastIndexOf("m=",0)==0||"".equals(lines[i])) {
                //遇到非video的m段,终止
                if (lines[i].lastIndexOf("m=video",0)!=0) {
                    flag = 0;
                }
            }
        }
        return join(lines1.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Appends maxaveragebitrate=tias plus fixed 16000 playback and capture rates to each line
     * containing a=fmtp:111. Calling it twice appends the parameters twice, while
     * modifyCastAnswerSdp skips lines that already carry maxaveragebitrate.
     */
    public static String changeAudioBitrate(String sdp,int tias) {
        String[] lines = sdp.split("\r\n");
        List<String> lines1 = new ArrayList<>();
        for (int i = 0; i < lines.length; i++){
            if (lines[i].contains("a=fmtp:111")) {
                lines1.add(lines[i]+";maxaveragebitrate="+tias+";maxplaybackrate=16000;sprop-maxcapturerate=16000");
            }else{
                lines1.add(lines[i]);
            }
        }
        return join(lines1.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Puts b=AS:bandwidth right before every line containing "t=0 0", so at session level it sits
     * ahead of the timing line, as the SDP field order requires.
     */
    public static String changeDownTotalBandwidth(String sdp,int bandwidth){
        String[] lines = sdp.split("\r\n");
        List<String> lines1 = new ArrayList<>();
        for (int i = 0; i < lines.length; i++){
            if (lines[i].contains("t=0 0")) {
                lines1.add("b=AS:"+bandwidth);
            }
            lines1.add(lines[i]);
        }
        return join(lines1.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Returns the index of the first m=audio among all m= lines, or the count of m= lines when
     * there is none. Example: video, video, audio gives 2, and two video sections with no audio
     * also give 2.
     */
    public static int getLocalAudioPosition(String sdp){
        String[] lines = sdp.split("\r\n");
        int position = 0;
        for (String line:lines){
            if (line.startsWith("m=")){
                if (line.startsWith("m=audio")){
                    return position;
                }
                position++;
            }
        }
        return position;
    }

    /**
     * Before the first m=video, turns each pair of consecutive a=ssrc lines into an FID group with
     * RTX SSRC 10001. It writes the group line, the two original lines, and copies of both with
     * 10001 as SSRC. The SSRC is the text between the first colon and the last space of the first
     * line. Example: "a=ssrc:1234 cname:x" and "a=ssrc:1234 msid:s t" give "a=ssrc-group:FID 1234
     * 10001", then the two lines, "a=ssrc:10001 cname:x" and "a=ssrc:10001 msid:s t".
     */
    public static String insertAnswerAudioSsrcGroup(String sdp) {
        String[] lines = sdp.split("\r\n");
        List<String> lines1 = new ArrayList<>();
        boolean isVideo = false;

        for (int i = 0; i < lines.length; i++){
            if (isVideo){
                lines1.add(lines[i]);
            }else {
                if (lines[i].contains("m=video")){
                    lines1.add(lines[i]);
                    isVideo = true;
                } else if (lines[i].contains("a=ssrc")){
                    int pos = lines[i].indexOf(":");
                    int pos1 = lines[i].lastIndexOf(" ");
                    lines1.add("a=ssrc-group:FID " + lines[i].substring(pos + 1, pos1) + " 10001");
                    lines1.add(lines[i]);
                    lines1.add(lines[i+1]);
                    lines1.add("a=ssrc:10001" + lines[i].substring(pos1));
                    // The last-space offset of the first line is reused on the second, which holds
                    // when the first line has one space and both share the same a=ssrc:<ssrc>
                    // prefix. Any line containing a=ssrc, a=ssrc-group included, takes this path.
                    lines1.add("a=ssrc:10001" + lines[i+1].substring(pos1));
                    i = i + 1;
                } else {
                    lines1.add(lines[i]);
                }
            }

        }
        return join(lines1.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Adds RTX payload 114 for audio payload 111, editing only up to the first m=video. It appends
     * 114 to the m=audio line. After an a=rtpmap line whose next line contains a=ssrc, it inserts
     * the rtx rtpmap, its apt=111 fmtp and a nack feedback line for 111.
     */
    public static String insertAudioRTX(String sdp) {
        String[] lines = sdp.split("\r\n");
        List<String> lines1 = new ArrayList<>();
        boolean isVideo = false;

        for (int i = 0; i < lines.length; i++){
            if (isVideo){
                lines1.add(lines[i]);
            }else {
                // && binds tighter than ||, so editing ends at an m=audio line that already
                // contains "114" or at any m=video; on a second call the audio section is
                // therefore left as it is.
                if (lines[i].contains("m=audio") && lines[i].contains("114") || lines[i].contains("m=video")){
                    lines1.add(lines[i]);
                    isVideo = true;
                } else if (lines[i].contains("m=audio")){
                    lines1.add(lines[i] + " 114");
                } else if (lines[i].contains("a=rtpmap") && lines[i+1].contains("a=ssrc")){
                    lines1.add(lines[i]);
                    lines1.add("a=rtpmap:114 rtx/48000");
                    lines1.add("a=fmtp:114 apt=111");
                    lines1.add("a=rtcp-fb:111 nack");
                } else {
                    lines1.add(lines[i]);
                }
            }
        }
        return join(lines1.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Offer-side variant of insertAnswerAudioSsrcGroup, using RTX SSRC 10002 and four lines per
     * SSRC. For an a=ssrc line before the first m=video, it emits the group line, that line and
     * the three after it, then four copies whose SSRC is 10002. Each copy keeps the text from the
     * first space of its own line. Example: "a=ssrc:1234 cname:x" yields "a=ssrc-group:FID 1234
     * 10002" and later "a=ssrc:10002 cname:x". Three lines must follow it.
     */
    public static String insertOfferAudioSsrcGroup(String sdp) {
        String[] lines = sdp.split("\r\n");
        List<String> lines1 = new ArrayList<>();
        boolean isVideo = false;

        for (int i = 0; i < lines.length; i++){
            if (isVideo){
                lines1.add(lines[i]);
            }else {
                if (lines[i].contains("m=video")){
                    lines1.add(lines[i]);
                    isVideo = true;
                } else if (lines[i].contains("a=ssrc")){
                    int pos = lines[i].indexOf(":");
                    int pos1 = lines[i].lastIndexOf(" ");
                    lines1.add("a=ssrc-group:FID " + lines[i].substring(pos + 1, pos1) + " 10002");
                    lines1.add(lines[i]);
                    lines1.add(lines[i+1]);
                    lines1.add(lines[i+2]);
                    lines1.add(lines[i+3]);
                    int pos2 = lines[i].indexOf(" ");
                    lines1.add("a=ssrc:10002" + lines[i].substring(pos2));
                    lines1.add("a=ssrc:10002" + lines[i+1].substring(lines[i+1].indexOf(" ")));
                    lines1.add("a=ssrc:10002" + lines[i+2].substring(lines[i+2].indexOf(" ")));
                    lines1.add("a=ssrc:10002" + lines[i+3].substring(lines[i+3].indexOf(" ")));
                    i = i + 3;
                } else {
                    lines1.add(lines[i]);
                }
            }
        }
        return join(lines1.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Detects the video codecs in the SDP, keeps those also listed in codecs, and rebuilds the
     * video payload list and attributes with updatePayload. retainAll keeps detection order, so
     * the order of codecs has no effect on the result. An empty intersection still runs the
     * rebuild and leaves no codec payloads unless RED or ULPFEC is on. Detection also sets
     * H264BaseId and H264ProfileId, which updatePayload reads.
     */
    public static String uniformOfferSDPCodecsPayload(String sdp, List<String> codecs) {
        List<String> supportCodecs = supportVideoCodecs(sdp);
        if (supportCodecs.size() == 0) {
            // if no video codecs found in sdp, just return same SDP.
            return sdp;
        }
        supportCodecs.retainAll(codecs);

        return updatePayload(sdp, supportCodecs);
    }
    
    /**
     * Scans the whole SDP text. Every a=rtpmap encoding name except H264 is taken first, word
     * characters only, so the /clock part is cut off. Each profile-level-id then adds one H264
     * entry chosen by its first two characters: 42 gives H264_BASE, or H264_BASE0 once H264_BASE
     * is present, and 64 gives H264_PROFILE, each storing the full id. 4d or any other prefix,
     * uppercase hex included, throws Error, which catch blocks for Exception do not catch. Names
     * outside SUPPORT_VIDEO_CODECS are then removed, but duplicates stay.
     */
    public static List<String> supportVideoCodecs(String sdp) {
        Pattern pattern = Pattern.compile("a=rtpmap:\\d+ (\\w+)");
        Matcher matcher = pattern.matcher(sdp);
        List<String> codecs = new ArrayList<>();
        while (matcher.find()) {
            String codec = matcher.group(1);
            if (!codec.equals("H264")) {
                codecs.add(codec);
            }
        }
        pattern = Pattern.compile("profile-level-id=((\\w{2})\\w{4})");
        matcher = pattern.matcher(sdp);
        // Example: rtpmap lines for VP8 and H264 plus fmtp ids 42e01f and then 42001f give VP8,
        // H264_BASE, H264_BASE0, and leave H264BaseId at 42001f.
        while(matcher.find()) {
            switch(matcher.group(2)) {
                case "42":
                    H264BaseId = matcher.group(1);
                    if(codecs.contains(CODEC_H264_BASE)) {
                        codecs.add(CODEC_H264_BASE0);
                    } else {
                        codecs.add(CODEC_H264_BASE);
                    }
                    break;
                case "4d":
                    throw new Error("SDPTransform: missing 4dxxxx profile id of H264.");
                case "64":
                    H264ProfileId = matcher.group(1);
                    codecs.add(CODEC_H264_PROFILE);
                    break;
                default:
                    throw new Error("SDPTransform: unknown H264 profile-level-id " + matcher.group(2));
            }
        }
        codecs.retainAll(SUPPORT_VIDEO_CODECS);
        return codecs;
    }

    /**
     * Runs the same detection as supportVideoCodecs, logs the list before and after filtering, and
     * removes duplicates at the end. Unified Plan SDPs repeat codecs per video section. Example:
     * two sections, each with VP8 and one 42xxxx H264, give VP8, VP8, H264_BASE, H264_BASE0, which
     * become VP8, H264_BASE, H264_BASE0.
     */
    public static List<String> supportUnifiedVideoCodecs(String sdp) {
        Pattern pattern = Pattern.compile("a=rtpmap:\\d+ (\\w+)");
        Matcher matcher = pattern.matcher(sdp);
        List<String> codecs = new ArrayList<>();
        while (matcher.find()) {
            String codec = matcher.group(1);
            if (!codec.equals("H264")) {
                codecs.add(codec);
            }
        }
        pattern = Pattern.compile("profile-level-id=((\\w{2})\\w{4})");
        matcher = pattern.matcher(sdp);
        while(matcher.find()) {
            switch(matcher.group(2)) {
                case "42":
                    H264BaseId = matcher.group(1);
                    if (codecs.contains(CODEC_H264_BASE)) {
                        codecs.add(CODEC_H264_BASE0);
                    } else {
                        codecs.add(CODEC_H264_BASE);
                    }
                    break;
                case "4d":
                    throw new Error("SDPTransform: missing 4dxxxx profile id of H264.");
                case "64":
                    H264ProfileId = matcher.group(1);
                    codecs.add(CODEC_H264_PROFILE);
                    break;
                default:
                    throw new Error("SDPTransform: unknown H264 profile-level-id " + matcher.group(2));
            }
        }

        Log.d("my_codecs",": ");
        for (int i = 0; i < codecs.size(); i++) {
            Log.d("my_codecs","codecs: " + codecs.get(i));
        }
        codecs.retainAll(SUPPORT_VIDEO_CODECS);
        List<String> codecsDup = removeDuplicate(codecs);
        Log.d("my_codecs",": retainAll");
        for (int i = 0; i < codecsDup.size(); i++) {
            Log.d("my_codecs","codecs: " + codecsDup.get(i));
        }

        return codecsDup;
    }

    /**
     * Keeps the first occurrence of each value in order. Each check scans the growing result, so
     * the cost grows with the square of the list size.
     */
    private static List removeDuplicate(List<String> list) {
        List listTemp = new ArrayList(list.size());
        for (int i = 0; i < list.size(); i++) {
            if (!listTemp.contains(list.get(i))) {
                listTemp.add(list.get(i));
            }
        }
        return listTemp;
    }

    /**
     * Collapses Unified Plan sections into Plan B form. Every a=group:BUNDLE line becomes
     * "a=group:BUNDLE audio video", or "a=group:BUNDLE video" when audioFlag is false. Every line
     * containing a=msid is dropped, a=msid-semantic included. Audio mids become a=mid:audio, and
     * the first video mid becomes a=mid:video.
     */
    public static String unified2PlanB(String sdp, boolean audioFlag){
        String[] lines = sdp.split("\r\n");
        List<String> modLines = new ArrayList<>();
        boolean isFirst = false;
        String media = "null";
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("a=group:BUNDLE")) {
                if(audioFlag){
                    modLines.add("a=group:BUNDLE audio video");
                }else{
                    modLines.add("a=group:BUNDLE video");
                }
                continue;
            }
            if (lines[i].contains("m=audio")) {
                media = "audio";
            }
            if (lines[i].contains("m=video")){
                // isFirst turns true only when an m=video is met while already inside a video
                // section, and then stays true. That section and every later video section keep
                // only their a=ssrc lines, so their SSRCs end up right after the first video
                // section.
                if (media.equals("video")){
                    isFirst = true;
                }
                media = "video";
            }
            if (!lines[i].contains("a=msid")){
                if (lines[i].contains("a=mid")){
                    if(media.equals("audio")){
                        modLines.add("a=mid:audio");
                    }else if(!isFirst&&media.equals("video")){
                        modLines.add("a=mid:video");
                    }
                } else {
                    if (media.equals("video")) {
                        if (!isFirst || lines[i].indexOf("a=ssrc") == 0) {
                            modLines.add(lines[i]);
                        }
                    } else {
                        modLines.add(lines[i]);
                    }
                }
            }
        }
        return join(modLines.toArray(),"\r\n") + "\r\n";
    }

    /**
     * Drops every line that mentions the urn:3gpp:video-orientation header extension, in any
     * section.
     */
    public static String remove3GPP(String sdp) {
        String[] lines = sdp.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        for (int i = 0; i < lines.length; i++){
            if (!lines[i].contains("urn:3gpp:video-orientation")){
                linesResponse.add(lines[i]);
            }
        }
        return join(linesResponse.toArray(),"\r\n")+"\r\n";
    }

    /**
     * Drops only the transport-cc feedback line of payload 100, which the table below assigns to
     * H264_BASE; other payloads keep theirs.
     */
    public static String removeTransportCC(String sdp){
        String[] lines = sdp.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        for (int i = 0; i < lines.length; i++){
            if (!lines[i].contains("a=rtcp-fb:100 transport-cc")){
                linesResponse.add(lines[i]);
            }
        }
        return join(linesResponse.toArray(),"\r\n")+"\r\n";
    }

    /**
     * Removes every a=group:BUNDLE line.
     */
    public static String removeBundle(String sdp) {
        String[] lines = sdp.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        for (int i = 0; i < lines.length; i++){
            if (!lines[i].contains("a=group:BUNDLE")){
                linesResponse.add(lines[i]);
            }
        }
        return join(linesResponse.toArray(),"\r\n")+"\r\n";
    }

    /**
     * Detects codecs, removes one occurrence of codec, and rebuilds through
     * uniformOfferSDPCodecsPayload, which detects again and keeps only names still listed. When
     * detection yielded a name twice, one copy stays in the list, so that codec is kept. Example:
     * removing VP9 from VP8, VP9, H264_BASE rebuilds with VP8 and H264_BASE.
     */
    public static String removeCodec(String sdp, String codec) {
        List<String> codecs = supportVideoCodecs(sdp);
        if (codecs.contains(codec)) {
            codecs.remove(codec);
        }
        return uniformOfferSDPCodecsPayload(sdp, codecs);
    }

    /**
     * Rebuilds a Plan B video section's codec set, reversing codecs in place first. payloads
     * becomes the new m=video payload list, and sdpCodecs becomes the new rtpmap, rtcp-fb and fmtp
     * block. Each main payload is prepended, so mains end up in the original order at the front,
     * and RTX payloads follow in reverse order. Example with RTX on and codecs VP8, VP9: the
     * payloads are 96 98 108 107, and the block is VP8, VP8 RTX, VP9, VP9 RTX.
     */
    private static String updatePayload(String sdpStr, List<String> codecs) {
        String[] lines = sdpStr.split("\r\n");
        List<Integer> payloads = new ArrayList<>();
        List<String> sdpCodecs = new ArrayList<>();
        Collections.reverse(codecs);
        // Before any codec is added, the extra list is 124, 106, 109 when ULPFEC, RED and RTX are
        // all on; codec mains then go in front of it.
        if (defaultEnv.redEnable) {
            if(defaultEnv.rtxEnable) {
                payloads.add(RED_RTX);
                sdpCodecs.add(RED_SDP_RTX);
            }
            payloads.add(0, RED);
            sdpCodecs.add(0, RED_SDP);
        }
        if (defaultEnv.ulpfedEnable) {
            payloads.add(0, ULPFEC);
            sdpCodecs.add(ULPFEC_SDP);
        }

        // The H264 fmtp lines take their profile-level-id from H264BaseId or H264ProfileId, and
        // H265 gets the fixed "level-id=156;profile-id=2". A name not handled here throws Error.
        for (String codec : codecs) {
            switch (codec) {
                case CODEC_VP8:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(VP8_RTX);
                        sdpCodecs.add(0, VP8_SDP_RTX);
                    }
                    payloads.add(0, VP8);
                    sdpCodecs.add(0, VP8_SDP);
                    break;
                case CODEC_VP9:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(VP9_RTX);
                        sdpCodecs.add(0, VP9_SDP_RTX);
                    }
                    payloads.add(0, VP9);
                    sdpCodecs.add(0, VP9_SDP);
                    break;
                case CODEC_H265:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H265_RTX);
                        sdpCodecs.add(0, H265_SDP_RTX);
                    }
                    payloads.add(0, H265);
                    sdpCodecs.add(0, H265SDP(H265,"2","156"));
                    break;
                case CODEC_H264_BASE:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H264_BASE_RTX);
                        sdpCodecs.add(0, H264_BASE_SDP_RTX);
                    }
                    payloads.add(0, H264_BASE);
                    sdpCodecs.add(0, H264SDP(H264_BASE,H264BaseId));
                    break;
                case CODEC_H264_PROFILE:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H264_PROFILE_RTX);
                        sdpCodecs.add(0, H264_PROFILE_SDP_RTX);
                    }
                    payloads.add(0, H264_PROFILE);
                    sdpCodecs.add(0, H264SDP(H264_PROFILE,H264ProfileId));
                    break;
                case CODEC_H264_BASE0:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H264_BASE0_RTX);
                        sdpCodecs.add(0, H264_BASE0_SDP_RTX);
                    }
                    payloads.add(0, H264_BASE0);
                    sdpCodecs.add(0, H264SDP(H264_BASE0,H264BaseId,false));
                    break;
                default:
                    throw new Error("unknown codec " + codec + " found.");
            }
        }
        // Joining and then splitting again turns the multi-line blocks into one entry per line.
        String[] toAddedRtpmap = join(sdpCodecs.toArray(), "\r\n").split("\r\n");
        List<String> psendCodecs = Arrays.asList(toAddedRtpmap);
        List<String> sendCodecs = new ArrayList<>();
        int pos = 0;
        String media = "none";
        for (int i = 0; i < lines.length; i++) {
            if (!media.equals("audio") && lines[i].indexOf("m=audio") == 0) {
                media = "audio";
            } else if (!media.equals("video") && lines[i].indexOf("m=video") == 0) {
                // 替换line里的payload
                String payloadsStr = join(payloads.toArray(), " ");
                // The payload list is replaced only on an m=video line reached from a non-video
                // section, so a video section right after another keeps its list. Each replaceAll
                // handles one transport profile and leaves other lines unchanged. Example:
                // "m=video 9 UDP/TLS/RTP/SAVPF 96 97" becomes "m=video 9 UDP/TLS/RTP/SAVPF 96 98
                // 108 107" for the codecs above.
                String replaceLine1 = lines[i].replaceAll("(m=video \\d* UDP\\/TLS\\/RTP\\/SAVPF)(.*)", "$1 " + payloadsStr);
                String replaceLine2 = replaceLine1.replaceAll("(m=video \\d* RTP\\/SAVPF)(.*)", "$1 " + payloadsStr);
                String replaceLine3 = replaceLine2.replaceAll("(m=video \\d* RTP\\/AVPF)(.*)", "$1 " + payloadsStr);
                lines[i] = replaceLine3;
                media = "video";
            }
            // Codec attribute lines in video sections are dropped, and pos keeps the output index
            // of the latest one, so the new block is inserted once, at the last run of such lines.
            // With no such line, pos stays 0 and the block goes in front of the whole SDP.
            if (!media.equals("video")) {
                sendCodecs.add(lines[i]);
                continue;
            }
            if (lines[i].indexOf("a=rtpmap:") != 0 && lines[i].indexOf("a=rtcp-fb:") != 0 && lines[i].indexOf("a=fmtp:") != 0) {
                sendCodecs.add(lines[i]);
            } else {
                pos = sendCodecs.size();
            }
        }

        // tmp is a view taken from the full list before sendCodecs is reassigned to its prefix.
        List<String> tmp = sendCodecs.subList(pos, sendCodecs.size());
        sendCodecs = sendCodecs.subList(0, pos);
        List<String> linesResponse = new ArrayList<>();
        linesResponse.addAll(sendCodecs);
        linesResponse.addAll(psendCodecs);
        linesResponse.addAll(tmp);
        return join(linesResponse.toArray(), "\r\n") + "\r\n";
    }

    /**
     * Unified Plan version of updatePayload. Every m=video line has its payload list replaced, not
     * only the first after a non-video section. The generated block is inserted in each video
     * section before its first codec attribute line, and sections without such lines get no block.
     */
    private static String updateUnifiedPayload(String sdpStr, List<String> codecs) {
        String[] lines = sdpStr.split("\r\n");
        List<Integer> payloads = new ArrayList<>();
        List<String> sdpCodecs = new ArrayList<>();
        Collections.reverse(codecs);
        if (defaultEnv.redEnable) {
            if(defaultEnv.rtxEnable) {
                payloads.add(RED_RTX);
                sdpCodecs.add(RED_SDP_RTX);
            }
            payloads.add(0, RED);
            sdpCodecs.add(0, RED_SDP);
        }
        if (defaultEnv.ulpfedEnable) {
            payloads.add(0, ULPFEC);
            sdpCodecs.add(ULPFEC_SDP);
        }

        for (String codec : codecs) {
            switch (codec) {
                case CODEC_VP8:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(VP8_RTX);
                        sdpCodecs.add(0, VP8_SDP_RTX);
                    }
                    payloads.add(0, VP8);
                    sdpCodecs.add(0, VP8_SDP);
                    break;
                case CODEC_VP9:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(VP9_RTX);
                        sdpCodecs.add(0, VP9_SDP_RTX);
                    }
                    payloads.add(0, VP9);
                    sdpCodecs.add(0, VP9_SDP);
                    break;
                case CODEC_H265:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H265_RTX);
                        sdpCodecs.add(0, H265_SDP_RTX);
                    }
                    payloads.add(0, H265);
                    sdpCodecs.add(0, H265SDP(H265,"2","156"));
                    break;
                case CODEC_H264_BASE:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H264_BASE_RTX);
                        sdpCodecs.add(0, H264_BASE_SDP_RTX);
                    }
                    payloads.add(0, H264_BASE);
                    sdpCodecs.add(0, H264SDP(H264_BASE,H264BaseId));
                    break;
                case CODEC_H264_PROFILE:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H264_PROFILE_RTX);
                        sdpCodecs.add(0, H264_PROFILE_SDP_RTX);
                    }
                    payloads.add(0, H264_PROFILE);
                    sdpCodecs.add(0, H264SDP(H264_PROFILE,H264ProfileId));
                    break;
                case CODEC_H264_BASE0:
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H264_BASE0_RTX);
                        sdpCodecs.add(0, H264_BASE0_SDP_RTX);
                    }
                    payloads.add(0, H264_BASE0);
                    sdpCodecs.add(0, H264SDP(H264_BASE0,H264BaseId,false));
                    break;
                default:
                    throw new Error("unknown codec " + codec + " found.");
            }
        }
        String[] toAddedRtpmap = join(sdpCodecs.toArray(), "\r\n").split("\r\n");
        List<String> psendCodecs = Arrays.asList(toAddedRtpmap);
        List<String> sendCodecs = new ArrayList<>();
        List<Integer> tmp1 = new ArrayList<>();
        String media = "none";
        boolean isFirst = false;
        for (int i = 0; i < lines.length; i++) {
            if (!media.equals("audio") && lines[i].indexOf("m=audio") == 0) {
                media = "audio";
            } else if (lines[i].indexOf("m=video") == 0) {
                // 替换line里的payload
                String payloadsStr = join(payloads.toArray(), " ");
                String replaceLine1 = lines[i].replaceAll("(m=video \\d* UDP\\/TLS\\/RTP\\/SAVPF)(.*)", "$1 " + payloadsStr);
                String replaceLine2 = replaceLine1.replaceAll("(m=video \\d* RTP\\/SAVPF)(.*)", "$1 " + payloadsStr);
                String replaceLine3 = replaceLine2.replaceAll("(m=video \\d* RTP\\/AVPF)(.*)", "$1 " + payloadsStr);
                lines[i] = replaceLine3;
                isFirst = true;
                media = "video";
            }
            if (!media.equals("video")) {
                sendCodecs.add(lines[i]);
                continue;
            }
            if (lines[i].indexOf("a=rtpmap:") != 0 && lines[i].indexOf("a=rtcp-fb:") != 0 && lines[i].indexOf("a=fmtp:") != 0) {
                sendCodecs.add(lines[i]);
            } else {
                // tmp1 records, for each video section, the output index where its first codec
                // attribute line stood.
                if (isFirst) {
                    tmp1.add(sendCodecs.size());
                    isFirst = false;
                }
            }
        }
        List<String> linesResponse = new ArrayList<>();
        int pos1 = 0;
        // Writes the output up to each recorded index and then the block, so two video sections
        // get the block twice; the tail after the last index closes the list.
        for (int i = 0; i < tmp1.size(); i++) {
            linesResponse.addAll(sendCodecs.subList(pos1, tmp1.get(i)));
            linesResponse.addAll(psendCodecs);
            pos1 = tmp1.get(i);
        }
        linesResponse.addAll(sendCodecs.subList(pos1, sendCodecs.size()));
        return join(linesResponse.toArray(), "\r\n") + "\r\n";
    }
    
    /**
     * Unified Plan counterpart of uniformOfferSDPCodecsPayload: it uses duplicate-free detection,
     * intersects in detection order, then calls updateUnifiedPayload.
     */
    public static String uniformOfferUnifiedSDPCodecsPayload(String sdp, List<String> codecs) {
        List<String> supportCodecs = supportUnifiedVideoCodecs(sdp);
        if (supportCodecs.size() == 0) {
            // if no video codecs found in sdp, just return same SDP.
            return sdp;
        }
        supportCodecs.retainAll(codecs);

        return updateUnifiedPayload(sdp, supportCodecs);
    }

    /**
     * Moves payload 100 to the front of the first m=video payload list, then puts 99 in front of
     * it. It writes that list into every m=video line that ends with CRLF. Example: "96 97 100 99
     * 101" becomes "99 100 96 97 101". Group 1 keeps "m=video <port> <profile> ", and Java's dot
     * stops at CR, so group 2 ends before the CRLF. Without a matching m=video line the SDP is
     * returned unchanged.
     */
    public static String bubbleUpH264(String sdpStr) {
        Pattern pattern = Pattern.compile("(m=video \\d+ \\D+\\b\\s)(.*)");
        Matcher matcher = pattern.matcher(sdpStr);
        String mLineStart = "";
        if(matcher.find()) {
            mLineStart = matcher.group(1);
        } else {
            return sdpStr;
        }
        List<String> payloads = new ArrayList<>(Arrays.asList(matcher.group(2).split(" ")));
        if(payloads.contains(String.valueOf(H264_BASE))) {
            payloads.remove(String.valueOf(H264_BASE));
            payloads.add(0, String.valueOf(H264_BASE));
        }
        if(payloads.contains(String.valueOf(H264_PROFILE))) {
            payloads.remove(String.valueOf(H264_PROFILE));
            payloads.add(0, String.valueOf(H264_PROFILE));
        }
        return sdpStr.replaceAll("m=video.*\r\n", mLineStart.concat(join(payloads.toArray(), " ")).concat("\r\n"));
    }
    
    /**
     * Reorders the first video section's payload list for an answer and leaves attribute lines
     * alone. Caller codecs the SDP supports come first, in the caller's order, then the other
     * detected ones in detection order. Only H264_PROFILE, H264_BASE, VP8 and VP9 are handled, and
     * H264_BASE0 or H265 in the detected list throw Error. The result is written into every
     * m=video line ending in CRLF.
     */
    public static String rearrangeAnswerPayloadOrder(String sdpStr, List<String> codecs) {
        List<String> supportCodecs = supportVideoCodecs(sdpStr);
        if (supportCodecs.size() == 0) {
            // if no video codecs found in sdp, just return same SDP.
            return sdpStr;
        }
        Pattern pattern = Pattern.compile("(m=video \\d+ \\D+\\b\\s)(.*)");
        Matcher matcher = pattern.matcher(sdpStr);
        String mLineStart = "";
        if(matcher.find()) {
            mLineStart = matcher.group(1);
        }
        List<String> intersection = new ArrayList<>();
        intersection.addAll(codecs);
        intersection.retainAll(supportCodecs);
        List<String> remainder = new ArrayList<>();
        remainder.addAll(supportCodecs);
        remainder.removeAll(codecs);
        supportCodecs.clear();
        supportCodecs.addAll(intersection);
        supportCodecs.addAll(remainder);

        // ULPFEC and RED are added when an rtpmap names them. RED_RTX goes in with RED regardless
        // of the RTX flag, giving 106, 124, 109 after the main payloads when both are named.
        List<Object> payloads = new ArrayList<>();
        if(isSupportCodec(sdpStr, "ulpfec")) {
            payloads.add(ULPFEC);
        }
        if(isSupportCodec(sdpStr, "red")) {
            payloads.add(0, RED);
            payloads.add(RED_RTX);
        }
        // Example with RTX on, no RED or ULPFEC, caller VP8, H264_BASE and detected H264_BASE,
        // VP8, VP9: the order VP8, H264_BASE, VP9 gives payloads 96 100 98 108 110 107.
        Collections.reverse(supportCodecs);
        for(String codec : supportCodecs) {
            switch(codec) {
                case CODEC_H264_PROFILE:
                    payloads.add(0, H264_PROFILE);
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H264_PROFILE_RTX);
                    }
                    break;
                case CODEC_H264_BASE:
                    payloads.add(0, H264_BASE);
                    if(defaultEnv.rtxEnable) {
                        payloads.add(H264_BASE_RTX);
                    }
                    break;
                case CODEC_VP8:
                    payloads.add(0, VP8);
                    if(defaultEnv.rtxEnable) {
                        payloads.add(VP8_RTX);
                    }
                    break;
                case CODEC_VP9:
                    payloads.add(0, VP9);
                    if(defaultEnv.rtxEnable) {
                        payloads.add(VP9_RTX);
                    }
                    break;
                default:
                    throw new Error("unknown codec " + codec + " found.");
            }
        }

        sdpStr = sdpStr.replaceAll("m=video.*\r\n", mLineStart.concat(join(payloads.toArray(), " ")).concat("\r\n"));
        return sdpStr;
    }

    /**
     * Builds the packetization-mode 1 form, used for H264_BASE and H264_PROFILE.
     */
    private static String H264SDP(int payload, String profileId){
        return H264SDP(payload, profileId,true);
    }

    /**
     * Builds the H264 block: an rtpmap line, five rtcp-fb lines and an fmtp line, with CRLF
     * between lines and none at the end. pmode false leaves out packetization-mode, which marks
     * the H264_BASE0 variant. Example: payload 100 with id 42e01f ends with "a=fmtp:100
     * level-asymmetry-allowed=1;packetization-mode=1;profile-level-id=42e01f".
     */
    private static String H264SDP(int payload, String profileId, boolean pmode){
        return "a=rtpmap:" + payload + " H264/90000\r\n" +
                "a=rtcp-fb:" + payload + " ccm fir\r\n" +
                "a=rtcp-fb:" + payload + " nack\r\n" +
                "a=rtcp-fb:" + payload + " nack pli\r\n" +
                "a=rtcp-fb:" + payload + " goog-remb\r\n" +
                "a=rtcp-fb:" + payload + " transport-cc\r\n" +
                "a=fmtp:" + payload + " " +
                "level-asymmetry-allowed=1;" +
                (pmode ? "packetization-mode=1;" : "") +
                "profile-level-id=" + profileId;
    }

    /**
     * Uses the same block layout for H265, with level-id before profile-id in the fmtp line. Both
     * calls pass profileId "2" and levelId "156", giving "a=fmtp:117 level-id=156;profile-id=2".
     */
    private static String H265SDP(int payload, String profileId, String levelId){
        return "a=rtpmap:" + payload + " H265/90000\r\n" +
                "a=rtcp-fb:" + payload + " ccm fir\r\n" +
                "a=rtcp-fb:" + payload + " nack\r\n" +
                "a=rtcp-fb:" + payload + " nack pli\r\n" +
                "a=rtcp-fb:" + payload + " goog-remb\r\n" +
                "a=rtcp-fb:" + payload + " transport-cc\r\n" +
                "a=fmtp:" + payload + " " +
                "level-id=" + levelId + ";profile-id=" + profileId;
    }

    /**
     * Places separator between items and none after the last, and an empty array gives "". Callers
     * pass toArray() results, so T is Object, and they append the closing CRLF themselves.
     */
    private static <T> String join(T[] items, T separator) {
        final StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.length; i++) {
            sb.append(items[i]);
            if (i != items.length - 1) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
    /**
     * Moves the audio lines to sit before the video section at index positon. Lines before the
     * first m= line stay first. All audio sections merge into one run, and any other kind of m=
     * section stays with the section before it. positon 0 puts audio first, and a positon at or
     * past the video count puts it last. Example: positon 1 with three video sections gives video,
     * audio, video, video, with mids renumbered 0 to 3.
     */
    public static String sortUpSdp(String sdp, int positon) {
        String[] lines = sdp.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        List<String> linesResponse1 = new ArrayList<>();
        List<List<String>> listCollectionV = new ArrayList<>();
        List<String> listA = new ArrayList<>();
        List<String> listV = new ArrayList<>();
        boolean isAudio = false;
        boolean isVideo = false;

        for (int i = 0; i < lines.length; i++) {
            if (lines[i].startsWith("m=audio")) {
                // The emptiness check keeps an audio section that comes before any video from
                // adding an empty video list.
                if (!listV.isEmpty()) {
                    listCollectionV.add(listV);
                }
                listV = new ArrayList<>();
                isAudio = true;
                isVideo = false;
            }

            if (lines[i].startsWith("m=video")) {
                if (!listV.isEmpty()) {
                    listCollectionV.add(listV);
                }
                listV = new ArrayList<>();
                isVideo = true;
                isAudio = false;
            }

            if (isVideo) {
                listV.add(lines[i]);
            }
            if (isAudio) {
                listA.add(lines[i]);
            }
            if (!isAudio && !isVideo) {
                linesResponse.add(lines[i]);
            }
        }

        if (!listV.isEmpty()) {
            listCollectionV.add(listV);
        }

        boolean isGroup = false;

        linesResponse1.addAll(linesResponse);

        if (positon == 0) {
            linesResponse1.addAll(listA);
            isGroup = true;
            for (List<String> s: listCollectionV) {
                linesResponse1.addAll(s);
            }
        } else {
            int pos1 = 0;
            for (List<String> s: listCollectionV) {
                if (pos1 == positon) {
                    linesResponse1.addAll(listA);
                    isGroup = true;
                }
                linesResponse1.addAll(s);
                pos1++;
            }
        }

        if (!isGroup) {
            linesResponse1.addAll(listA);
        }

        linesResponse.clear();
        int pos = 0;
        for (int i = 0; i < linesResponse1.size(); i++){
            if (linesResponse1.get(i).startsWith("a=mid")){
                linesResponse.add("a=mid:" + pos);
                pos++;
            }else {
                linesResponse.add(linesResponse1.get(i));
            }
        }
        return join(linesResponse.toArray(),"\r\n") + "\r\n";
    }
    /**
     * Applies the edits of removeBundle, remove3GPP and removeTransportCC in one pass. It also
     * appends maxaveragebitrate plus fixed 16000 playback and capture rates to a=fmtp:111 lines
     * that lack maxaveragebitrate, with videoBandWidth as the bitrate value.
     */
    public static String modifyCastAnswerSdp(String desc, int videoBandWidth) {
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();

        for (int i = 0; i < lines.length; i++) {
            if (!lines[i].contains("a=group:BUNDLE")&&!lines[i].contains("urn:3gpp:video-orientation")&&!lines[i].contains("a=rtcp-fb:100 transport-cc")) {
                if (lines[i].contains("a=fmtp:111")&&!lines[i].contains("maxaveragebitrate")){
                    int maxaveragebitrate = videoBandWidth;
                    linesResponse.add(lines[i]+";maxaveragebitrate="+maxaveragebitrate+";maxplaybackrate=16000;sprop-maxcapturerate=16000");
                }else{
                    linesResponse.add(lines[i]);
                }
            }
        }
        return join(linesResponse.toArray(),"\r\n") + "\r\n";
    }


    /**
     * Cuts the text at every m=video or m=audio match, each piece running to the next match. In an
     * audio piece, the SSRC of the last a=ssrc: line is the reference. With no such line the
     * original SDP is returned at once, and if any a=ssrc: line carries another SSRC the result is
     * null. Otherwise the piece is rebuilt in its original order with a trailing CRLF, restoring
     * the CRLF that split dropped.
     */
    public static String onlyPreserveLastAudioSsrc(String sdp) {
        List<String> strings = new ArrayList<>();
        List<Integer> sites = new ArrayList<>();
        Pattern pattern = Pattern.compile("m=video|m=audio");
        Matcher matcher = pattern.matcher(sdp);
        while(matcher.find()) {
            sites.add(matcher.start());
        }
        sites.add(sdp.length());
        for(int i = 0; i < sites.size() - 1; i++) {
            strings.add(sdp.substring(sites.get(i), sites.get(i+1)));
        }
        for(int i = 0; i < strings.size(); i++) {
            String str = strings.get(i);
            if(str.indexOf("m=audio") == 0) {
                List<String> lines = Arrays.asList(str.split("\r\n"));
                // Arrays.asList is backed by the split array, so reversing it in place works, and
                // retLines.add(0, ...) restores the original order.
                Collections.reverse(lines);
                List<String> retLines = new ArrayList<>();
                Pattern ssrcPattern = Pattern.compile("a=ssrc:(\\d*)");
                // ssrc should be get by reverse.
                String ssrc = null;
                for(String line : lines) {
                    Matcher m = ssrcPattern.matcher(line);
                    if(m.find()) {
                        ssrc = m.group(1);
                        break;
                    }
                }
                if(ssrc == null) {
                    return sdp;
                }
                for(String line : lines) {
                    Matcher m = ssrcPattern.matcher(line);
                    if(m.find() && !m.group(1).equals(ssrc)) {
                        return null;
                    }
                    retLines.add(0, line);
                }
                strings.set(i, join(retLines.toArray(), "\r\n") + "\r\n");
            }
        }
        return join(strings.toArray(), "");
    }

    /**
     * Converts a Plan B offer, with one video section holding several SSRC groups, into Unified
     * Plan. The audio section gains an a=msid line, and one video section is written per video
     * msid. Padding sections follow until the counter below reaches 3. A non-empty audioModLines
     * is inserted into the first video section and after each padding section, and all a=mid lines
     * are renumbered from 0 at the end.
     */
    public static String planBToUnifiedPlan(String desc, int videoCount, List<String> audioModLines, String videoCodec, boolean outband, boolean outbandstart) {
        List<String> audioLines = new ArrayList<>();
        if (audioModLines != null && !audioModLines.isEmpty()) {
            audioLines = audioModLines;
        }
        String[] lines = desc.split("\r\n");
        List<String> linesResponse = new ArrayList<>();
        List<String> videoLines = new ArrayList<>();
        List<String> videoMdLines = new ArrayList<>();
        List<List<String>> mdlistList = new ArrayList<>();
        List<String> videomsidList = new ArrayList<>();
        String audiomsid ="";
        String audiomsidLine = "";
        String media = "null";
        boolean isGrp = false;
        int rf138Pos = 0;
        for (int i = 0; i < lines.length; i++) {
            if (lines[i].contains("m=audio")) {
                media = "audio";
            }
            if (lines[i].contains("m=video")) {
                media = "video";
            }
            if (lines[i].contains("a=group:BUNDLE")) {
                isGrp = true;
            }
            String audioMsidGroup = "a=ssrc:";
            // The last audio a=ssrc line with msid wins: for "a=ssrc:1 msid:s t", audiomsid is "s"
            // and audiomsidLine is "msid:s t".
            if (media.equals("audio") && lines[i].indexOf(audioMsidGroup) == 0 && lines[i].contains("msid")) {
                audiomsid = lines[i].split(" ")[1].split(":")[1];
                audiomsidLine = lines[i].substring(lines[i].indexOf("msid"));
            }

            // Unlike in planBToUnifiedPlanByBitmap, an m=audio after video switches media back, so
            // the video template holds only video-section lines.
            if (media.equals("video") && lines[i].indexOf("a=ssrc") != 0) {
                videoLines.add(lines[i]);
            }

            // rf138Pos counts every line containing a=ssrc-group or m=audio, in any section.
            String videossrcGroup = "a=ssrc-group";
            if (lines[i].contains(videossrcGroup) || lines[i].contains("m=audio")) {
                rf138Pos++;
            }

            if (media.equals("video") && lines[i].indexOf("a=ssrc") == 0) {
                videoMdLines.add(lines[i]);
            }
        }

        // Uses the same grouping as planBToUnifiedPlanByBitmap, so the first video a=ssrc line
        // must again be a group line.
        List<String> mdList = null;
        boolean isMsid = false;
        for (int i = 0; i < videoMdLines.size(); i++) {
            if (videoMdLines.get(i).indexOf("a=ssrc-group") == 0) {
                if (i != 0) {
                    mdlistList.add(mdList);
                }
                mdList = new ArrayList<>();
                isMsid = true;
            }
            if (videoMdLines.get(i).contains("msid") && isMsid) {
                videomsidList.add(videoMdLines.get(i).substring(videoMdLines.get(i).indexOf("msid:")));
                isMsid = false;
            }
            mdList.add(videoMdLines.get(i));
            if (i == videoMdLines.size() - 1) {
                mdlistList.add(mdList);
            }
        }
        // BUNDLE lists videoCount+2 mids starting at 1, or videoCount+3 starting at 0 when
        // RTCManager.isIsShitongPlatform() returns true. Example: videoCount 1 gives
        // "a=group:BUNDLE 1 2 3" or "a=group:BUNDLE 0 1 2 3".
        StringBuilder str = new StringBuilder("a=group:BUNDLE");
        int i = 1;
        if (RTCManager.isIsShitongPlatform()) {
            i = 0;
        }
        for(; i < videoCount+3; i++) {
            str.append(" ");
            str.append(i);
        }
        // Copies lines up to the first m=video. The msid-semantic line is rewritten to name the
        // audio stream, the bundle line goes before m=audio when the SDP had none, and the audio
        // msid attribute follows the m=audio line. Audio sections after video are not copied.
        for (String line:lines) {
            if (line.contains("a=group")) {
                linesResponse.add(str.toString());
            } else if (line.contains("m=video")) {
                break;
            } else if (line.contains("a=msid-semantic")) {
                linesResponse.add("a=msid-semantic: WMS "+audiomsid);
            } else if (line.contains("m=audio")) {
                if (!isGrp) {
                    linesResponse.add(str.toString().trim());
                    isGrp = true;
                }
                linesResponse.add(line);
                linesResponse.add("a=" + audiomsidLine);
            } else {
                linesResponse.add(line);
            }
        }

        // Only the first msid gets the a=msid line and its SSRC block; later ones get the template
        // with the m=video line passed through getVideoDescription(false). In the first, with
        // outband set and audioLines given, videoCodec moves to the front, and audioLines goes
        // before the first H264/90000 line, or nowhere if there is none. Otherwise videoCodec
        // moves to the end and audioLines follows the template.
        boolean isNeedRTX = false;
        for (int j=0; j<videomsidList.size(); j++) {
            if(j==0) {
                if(!audioLines.isEmpty()&&outband) {
                    for (int i1 = 0; i1 < videoLines.size(); i1++) {
                        if (videoLines.get(i1).contains("m=video")) {
                            linesResponse.add(getVideoDescription(true, videoLines.get(i1), videoCodec));
                        } else {
                            if (videoLines.get(i1).contains("H264/90000")&&!isNeedRTX) {
                                linesResponse.addAll(audioLines);
                                isNeedRTX = true;
                            }
                            linesResponse.add(videoLines.get(i1));
                        }
                    }
                } else {
                    for (int i2 = 0; i2 < videoLines.size(); i2++) {
                        if (videoLines.get(i2).contains("m=video")) {
                            linesResponse.add(getVideoDescription(false, videoLines.get(i2), videoCodec));
                        } else {
                            linesResponse.add(videoLines.get(i2));
                        }
                    }
                    linesResponse.addAll(audioLines);
                }
                linesResponse.add("a=" + videomsidList.get(j));
                linesResponse.addAll(mdlistList.get(j));
            }else{
                for (String s: videoLines) {
                    if (s.contains("m=video")) {
                        linesResponse.add(getVideoDescription(false, s, videoCodec));
                    } else {
                        linesResponse.add(s);
                    }
                }
            }

        }
        // Each padding section is the template with its m=video line untouched, followed by
        // audioLines. a=sendrecv lines stay, except on the pass that starts at 2 when outbandstart
        // is false, where they become a=sendonly. Example: one audio section plus one SSRC group
        // start the count at 2, so one padding section is added, send-only unless outbandstart is
        // set.
        while (rf138Pos<3) {
            for (int i4 = 0; i4 < videoLines.size(); i4++) {
                if (videoLines.get(i4).contains("a=sendrecv")) {
                    if (rf138Pos == 2&&!outbandstart) {
                        linesResponse.add("a=sendonly");
                    } else {
                        linesResponse.add("a=sendrecv");
                    }
                } else {
                    linesResponse.add(videoLines.get(i4));
                }
            }
            linesResponse.addAll(audioLines);
            rf138Pos++;
        }

        int pos = 0;

        List<String> linesResponse1 = new ArrayList<>();
        for (int i3 = 0; i3 < linesResponse.size(); i3++){
            if (linesResponse.get(i3).contains("a=mid:")){
                linesResponse1.add("a=mid:"+pos);
                pos++;
            } else {
                linesResponse1.add(linesResponse.get(i3));
            }
        }

        return join(linesResponse1.toArray(),"\r\n")+"\r\n";
    }

    /**
     * Reorders an m-line's payload list around videoCodec and returns the line unchanged when
     * videoCodec is empty or null. With isVideo it walks from the end, keeping digit-only tokens
     * other than videoCodec, and puts videoCodec in front of them at the first non-numeric token.
     * Otherwise it drops tokens equal to videoCodec and appends it last. It adds videoCodec even
     * when absent. Example: "m=video 9 UDP/TLS/RTP/SAVPF 96 100 99" with 100 gives "... SAVPF 100
     * 96 99" or "... SAVPF 96 99 100".
     */
    private static String getVideoDescription(boolean isVideo,String mLine,String videoCodec){
        if(TextUtils.isEmpty(videoCodec)){
            return mLine;
        }
        StringBuilder stringBuilder = new StringBuilder();
        String[] strings = mLine.split(" ");
        List<String> codecs = new ArrayList<>();
        Pattern pattern = Pattern.compile("[0-9]*");
        if(isVideo) {
            boolean isFirst = true;
            for (int i = strings.length - 1; i >= 0; i--) {
                String code = strings[i];
                if (pattern.matcher(code).matches()) {
                    if(!code.equals(videoCodec)){
                        codecs.add(0, code);
                    }
                } else {
                    if (isFirst) {
                        codecs.add(0, videoCodec);
                        isFirst = false;
                    }
                    codecs.add(0, code);
                }
            }
            for (String code : codecs) {
                stringBuilder.append(code);
                stringBuilder.append(" ");
            }
        }else{
            for (String code : strings) {
                if(!code.equals(videoCodec)){
                    stringBuilder.append(code);
                    stringBuilder.append(" ");
                }
            }
            stringBuilder.append(videoCodec);
        }
        return stringBuilder.toString().trim();

    }

    /**
     * Switches RTX payloads and attribute blocks on or off, process-wide, for every later
     * updatePayload, updateUnifiedPayload and rearrangeAnswerPayloadOrder call.
     */
    public static void setRTXStatus(boolean enable) {
        defaultEnv.rtxEnable = enable;
    }

    /**
     * Static switches read by the payload builders: RED adds payload 106, plus 109 with RTX, and
     * ULPFEC adds 124.
     */
    private static class defaultEnv {
        /**
         * Default RTX status, on by default.
         */
        public static boolean rtxEnable = true;

        /**
         * Default RED status, off by default.
         */
        public static boolean redEnable = false;

        /**
         * Default ULPFEC status, off by default.
         */
        public static boolean ulpfedEnable = false;
    }

    /**
     * Fixed RTP payload numbers written by the builders; each *_RTX number is tied to its main
     * payload by the apt= fmtp in the matching *_SDP_RTX string.
     */
    private static final int VP8 = 96;
    private static final int VP9 = 98;
    private static final int H265 = 117;
    private static final int H264_BASE = 100;
    private static final int H264_BASE0 = 101;
    private static final int H264_PROFILE = 99;
    private static final int RED = 106;
    private static final int ULPFEC = 124;
    private static final int VP8_RTX = 107;
    private static final int VP9_RTX = 108;
    private static final int H265_RTX = 118;
    private static final int H264_BASE_RTX = 110;
    private static final int H264_BASE0_RTX = 102;
    private static final int H264_PROFILE_RTX = 112;
    private static final int RED_RTX = 109;
    // Comments: H264 has 3 kinds PT:
    // Base: profile-level-id=42xxxx;level-asymmetry-allowed=1;packetization-mode=1; PT:100 RTX PT:110
    // Base0: profile-level-id=42xxxx;level-asymmetry-allowed=1; PT:101 RTX PT:102
    // Profile: profile-level-id=64xxxx;level-asymmetry-allowed=1;packetization-mode=1; PT:99 RTX PT:112
    private static final String VP8_SDP = "a=rtpmap:" + VP8 +" VP8/90000\r\n" +
            "a=rtcp-fb:" + VP8 +" ccm fir\r\n" +
            "a=rtcp-fb:" + VP8 +" nack\r\n" +
            "a=rtcp-fb:" + VP8 +" nack pli\r\n" +
            "a=rtcp-fb:" + VP8 + " goog-remb\r\n" +
            "a=rtcp-fb:" + VP8 + " transport-cc";
    /**
     * Each attribute block is a single string with CRLF between lines and none at the end; the
     * builders join the blocks with CRLF and split again to get one entry per line.
     */
    private static final String VP9_SDP = "a=rtpmap:" + VP9 + " VP9/90000\r\n" +
            "a=rtcp-fb:" + VP9 +" ccm fir\r\n" +
            "a=rtcp-fb:" + VP9 +" nack\r\n" +
            "a=rtcp-fb:" + VP9 +" nack pli\r\n" +
            "a=rtcp-fb:" + VP9 +" goog-remb\r\n" +
            "a=rtcp-fb:" + VP9 + " transport-cc";
    private static final String VP8_SDP_ff = "a=rtpmap" + VP8 +" VP8/90000\r\n" +
            "a=rtcp-fb:" + VP8 +" nack\r\n" +
            "a=rtcp-fb:" + VP8 +" nack pli\r\n" +
            "a=rtcp-fb:" + VP8 +" ccm fir\r\n" +
            "a=rtcp-fb:" + VP8 + " goog-remb\r\n" +
            "a=fmtp:" + VP8 + " max-fs=12288;max-fr=60";
    private static final String VP9_SDP_ff = "a=rtpmap:" + VP9 + " VP9/90000\r\n" +
            "a=rtcp-fb:" + VP9 +" nack\r\n" +
            "a=rtcp-fb:" + VP9 +" nack pli\r\n" +
            "a=rtcp-fb:" + VP9 +" ccm fir\r\n" +
            "a=rtcp-fb:" + VP9 + " goog-remb\r\n" +
            "a=fmtp:" + VP9 + " max-fs=12288;max-fr=60";
    private static final String H264_BASE_SDP_ff = "a=fmtp:" + H264_BASE + " profile-level-id=42e01f;level-asymmetry-allowed=1;packetization-mode=1\r\n" +
            "a=rtcp-fb:" + H264_BASE + " nack\r\n" +
            "a=rtcp-fb:" + H264_BASE + " nack pli\r\n" +
            "a=rtcp-fb:" + H264_BASE + " ccm fir\r\n" +
            "a=rtcp-fb:" + H264_BASE + " goog-remb\r\n" +
            "a=rtpmap:" + H264_BASE + " H264/90000";
    /**
     * RED and ULPFEC get an rtpmap line only, with no feedback or fmtp lines.
     */
    private static final String RED_SDP = "a=rtpmap:" + RED + " red/90000";
    private static final String ULPFEC_SDP = "a=rtpmap:" + ULPFEC + " ulpfec/90000";
    private static final String VP8_SDP_RTX = "a=rtpmap:" + VP8_RTX + " rtx/90000\r\n" +
            "a=fmtp:" + VP8_RTX + " apt=" + VP8;
    private static final String VP9_SDP_RTX = "a=rtpmap:" + VP9_RTX + " rtx/90000\r\n" +
            "a=fmtp:" + VP9_RTX + " apt=" + VP9;
    private static final String H265_SDP_RTX = "a=rtpmap:" + H265_RTX + " rtx/90000\r\n" +
            "a=fmtp:" + H265_RTX + " apt=" + H265;
    private static final String H264_BASE_SDP_RTX = "a=rtpmap:" + H264_BASE_RTX + " rtx/90000\r\n" +
            "a=fmtp:" + H264_BASE_RTX + " apt=" + H264_BASE;
    private static final String H264_BASE0_SDP_RTX = "a=rtpmap:" + H264_BASE0_RTX + " rtx/90000\r\n" +
            "a=fmtp:" + H264_BASE0_RTX + " apt=" + H264_BASE0;
    private static final String H264_PROFILE_SDP_RTX = "a=rtpmap:" + H264_PROFILE_RTX + " rtx/90000\r\n" +
            "a=fmtp:" + H264_PROFILE_RTX + " apt=" + H264_PROFILE;
    private static final String RED_SDP_RTX = "a=rtpmap:" + RED_RTX + " rtx/90000\r\n" +
            "a=fmtp:" + RED_RTX + " apt=" + RED;
    /**
     * Filters detected names, and since retainAll keeps the detected order, the order here has no
     * effect on results.
     */
    private static final List<String> SUPPORT_VIDEO_CODECS = new ArrayList<String>() {{
        add(CODEC_H264_PROFILE);
        add(CODEC_H264_BASE);
        add(CODEC_H264_BASE0);
        add(CODEC_VP8);
        add(CODEC_VP9);
        add(CODEC_H265);
    }};
}
