/*
 * Holds one video's metadata and, when it is split into chapters, a list of child VideoInfo
 * sections whose durations are in seconds. The progress helpers turn those durations into
 * positions: getXsection maps an overall position in milliseconds to a section index.
 * getSectionProgress and getNextSectionProgress give a section's end and start in seconds, and
 * getStartSectionProgress combines them into a millisecond offset inside that section.
 * sectionListPos picks the section that getCurrentSection returns.
 */
package com.pelrolin.bean;

import java.io.Serializable;
import java.util.List;

public class VideoInfo implements Serializable {

    /**
     * Fixed id, so Java serialization does not derive one from the class shape; nested section
     * lists are serialized along with the parent.
     */
    private static final long serialVersionUID = 4013359907381049876L;

    private String jsonObject;
    private String url;  // get by video play addr url
    private String title; // 标题
    private String shareUrl; // 分享
    private String image; // 预览图
    private String pid;
    private String tongjiTitle;
    private String hls; // 每个章节播放的地址
    /**
     * Every progress helper sums these values and multiplies by 1000 wherever it compares against
     * a millisecond position.
     */
    private int duration;//单位秒 时长
    private String brief;
    private int flags;
    private List<VideoInfo> sectionList;
    /**
     * Index that getCurrentSection passes straight to List.get, so it must lie within the section
     * list's size.
     */
    private int sectionListPos;
    private int seekProgress;
    private float fileSize;

    public String getBrief() {
        return brief;
    }

    public VideoInfo getCurrentSection() {
        if (sectionList != null)
            return sectionList.get(sectionListPos);
        return null;
    }

    public int getDuration() {
        return duration;
    }

    public float getFileSize() {
        return fileSize;
    }

    public int getFlags() {
        return flags;
    }

    public String getHls() {
        return hls;
    }

    public String getImage() {
        return image;
    }

    public String getJsonObject() {
        return jsonObject;
    }

    /**
     * Sums sections 0 to nxsction-1, which is the start of section nxsction in seconds. With
     * durations [60, 90, 30], nxsction 2 gives 150; nxsction 0 or less, or a null list, gives 0.
     */
    public int getNextSectionProgress(int nxsction) {
        int progress = 0;
        if (sectionList != null) {
            for (int i = 0; i <= nxsction - 1; i++) {
                progress += sectionList.get(i).getDuration();
            }
        }
        return progress;
    }

    public String getPid() {
        return pid;
    }

    public List<VideoInfo> getSectionList() {
        return sectionList;
    }

    public int getSectionListPos() {
        return sectionListPos;
    }

    /**
     * Includes section nxsction itself, so the result is that section's end in seconds. With [60,
     * 90, 30], nxsction 0 gives 60 and nxsction 2 gives 180.
     */
    public int getSectionProgress(int nxsction) {
        int progress = 0;
        if (sectionList != null) {
            for (int i = 0; i <= nxsction; i++) {
                progress += sectionList.get(i).getDuration();
            }
        }
        return progress;
    }

    public int getSeekProgress() {
        return seekProgress;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    /**
     * Subtracts the gap between the section's end and pro from the section's length, which equals
     * pro minus the section's start. With [60, 90, 30] and pro 100000: section 1, end 150000,
     * length 90000, result 90000 - 50000 = 40000.
     */
    public int getStartSectionProgress(int pro) {
        //pro 为总进度（毫秒），返回其在所在章节内的位置（毫秒）
        int startProgress = 0;
        if (sectionList != null) {
            int sec = getXsection(pro);
            int startTiem = getSectionProgress(sec) * 1000;
            int endTime = sectionList.get(sec).getDuration() * 1000;
            startProgress = endTime - (startTiem - pro);
        }
        return startProgress;
    }

    public String getTitle() {
        return title;
    }

    public String getTongjiTitle() {
        return tongjiTitle;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Walks the cumulative section ends in milliseconds and returns the first section ending after
     * per; positions at or past the total fall into the last section. A null or empty list gives
     * 0. With [60, 90, 30]: 59999 gives 0, 60000 gives 1, 500000 gives 2.
     */
    public int getXsection(int per) {
        int sec = 0;
        int progress = 0;
        if (sectionList != null) {
            for (int i = 0; i < sectionList.size(); i++) {
                progress += sectionList.get(i).getDuration();
                if (per < progress * 1000 || i == sectionList.size() - 1) {
                    sec = i;
                    break;
                }
            }
        }
        return sec;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setFileSize(float fileSize) {
        this.fileSize = fileSize;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setHls(String hls) {
        this.hls = hls;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setJsonObject(String jsonObject) {
        this.jsonObject = jsonObject;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setSectionList(List<VideoInfo> sectionList) {
        this.sectionList = sectionList;
    }

    public void setSectionListPos(int sectionListPos) {
        this.sectionListPos = sectionListPos;
    }

    public void setSeekProgress(int seekProgress) {
        this.seekProgress = seekProgress;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTongjiTitle(String tongjiTitle) {
        this.tongjiTitle = tongjiTitle;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
