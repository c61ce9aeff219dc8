/*
 * Holds the single meeting being scheduled, mainly as a start time string "yyyy-MM-dd HH:mm" plus
 * a duration in hours. Whenever both are set, computeEndTime derives the end time string and the
 * start and end epoch seconds, whichever setter runs last. The date and clock getters split the
 * full time strings at the space. They fall back to the separate date and clock fields only when
 * the full string is null.
 */
package app.meeting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MeetingInfo2 {
	
	private static MeetingInfo2 instance;
	
	private String duration;
	private String subject;
	private int status;
	private String startDate;
	private String startClock;
	private String endDate;
	private String endClock;
	private String startTime;
	private long startTimestamp;
	private String endTime;
	private long endTimestamp;
	private int type;

	/**
	 * 将 2017-11-22 11:50 格式的时间字符串转换为时间戳（精确到秒）
	 */
	private long parseTimestamp(String timeStr) {
		// Returns 0 when the string does not parse, so a 0 timestamp means "unparseable" rather
		// than the epoch.
		long timestamp = 0;
		try {
			Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(timeStr);
			timestamp = date.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timestamp;
	}
	
	public static final synchronized MeetingInfo2 getInstance() {
		if (instance == null) {
			instance = new MeetingInfo2();
		}
		return instance;
	}
	
	public void release() {
		instance = null;
	}

	public String getDuration() {
		return duration;
	}

	public String getEndDate() {
		if (endTime != null) {
			// The full time string must contain a space: part 0 is the date and part 1 the clock,
			// and getEndClock fails on a string without one.
			return endTime.split(" ")[0];
		}
		return endDate;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getEndClock() {
		if (endTime != null) {
			return endTime.split(" ")[1];
		}
		return endClock;
	}
	
	public String getSubject() {
		return this.subject;
	}
	
	public int getStatus() {
		return this.status;
	}

	public String getStartDate() {
		if (startTime != null) {
			return startTime.split(" ")[0];
		}
		return startDate;
	}
	
	public String getStartTime() {
		return startTime;
	}

	public long getStartTimestamp() {
		return startTimestamp;
	}

	public String getStartClock() {
		if (startTime != null) {
			return startTime.split(" ")[1];
		}
		return startClock;
	}
	
	public int getType() {
		return type;
	}
	
	public void setDuration(String duration) {
		this.duration = duration;
		// Together with the same check in setStartTime, this makes the order of the two setters
		// irrelevant.
		if (this.duration != null && this.startTime != null) {
			computeEndTime();
		}
	}
	
	public void computeEndTime() {
		try {
			SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date sTime = df.parse(startTime);
			// Duration is hours as text. Start "2017-11-22 11:50" with "1.5" adds 5400000 ms,
			// giving "2017-11-22 13:20". The int cast limits the span to about 596 hours.
			long endMillis = sTime.getTime() + (int) (Double.valueOf(duration) * 60 * 60 * 1000);
			endTime = df.format(endMillis);

			startTimestamp = sTime.getTime() / 1000;
			endTimestamp = endMillis / 1000;

		} catch (ParseException | NumberFormatException e) {
			e.printStackTrace();
		}
	}
	
	public void setEndTime(String endTime) {
		this.endTime = endTime;
		// A later setStartTime or setDuration recomputes and overwrites both the end time and its
		// timestamp.
		this.endTimestamp = parseTimestamp(endTime);
	}
	
	public void setSubject(String subject) {
		this.subject = subject;
	}
	
	public void setStatus(int status) {
		this.status = status;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
		if (this.duration != null && this.startTime != null) {
			computeEndTime();
		}
	}

	public void setType(int type) {
		this.type = type;
	}
		
}
