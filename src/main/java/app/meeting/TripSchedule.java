/*
 * Holds one trip's schedule as a single shared instance. Departure and arrival strings are
 * normalised to "yyyy-MM-dd HH:mm" and paired with epoch seconds. Arrival can instead be derived
 * from departure plus a delay. The date and time getters split these strings at the space and use
 * the separate fallback fields when a string is absent.
 */
package app.meeting;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TripSchedule {

	private int stops;
	private int seats;
	private long arrivalEpoch;
	private long departureEpoch;
	private String vehicle;
	private String arrival;
	private String code;
	private String routeName;
	private String departure;
	private String fallbackDate;
	private String fallbackTime;
	private String fallbackArrivalDate;
	private String fallbackArrivalTime;
	private static TripSchedule instance;
	private String remarks;
	private String notes;
	private String delay;

	/**
	 * Returns whole seconds since the epoch in the JVM's default time zone. Returns 0 when the
	 * text does not match the pattern.
	 */
	private long parseToEpoch(String s) {

		long result = 0;
		SimpleDateFormat parser = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		try {
			Date d = parser.parse(s);
			result = d.getTime() / 1000;
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return result;
	}

	// static method to create instance of Singleton class
	public final static synchronized TripSchedule getInstance() {
		if (instance == null) {
			instance = new TripSchedule();
		}
		return instance;
	}

	public void setStops(int stops) {
		this.stops = stops;
	}

	public void setFallbackDate(String dateStr) {
		this.fallbackDate = dateStr;
	}

	/**
	 * Re-formatting turns lenient input such as "2020-1-5 9:5" into zero-padded form. Unparseable
	 * input is stored unchanged, and its epoch becomes 0.
	 */
	public void setDeparture(String depStr) {
		try {
			SimpleDateFormat sdfParser = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String depStr2 = sdfParser.format(sdfParser.parse(depStr));
			this.departure = depStr2;
		} catch (ParseException e) {
			e.printStackTrace();
			this.departure = depStr;
		}

		this.departureEpoch = parseToEpoch(depStr);

	}

	public void setFallbackTime(String timeStr) {
		this.fallbackTime = timeStr;
	}

	public void setRouteName(String routeName) {
		this.routeName = routeName;
	}

	public void setSeats(int seats) {
		this.seats = seats;
	}

	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}

	/**
	 * Clears only the static reference, so the next getInstance builds a fresh object. References
	 * already held still point to the old one.
	 */
	public void reset() {
		this.instance = null;
	}

	public String getDelay() {
		return this.delay;
	}

	public String getArrivalDate() {
		if (arrival != null) {
			// When there is no space, split returns the whole string as element 0.
			return arrival.split(" ")[0];
		}
		return this.fallbackArrivalDate;
	}

	public String getArrival() {
		return this.arrival;
	}

	public long getArrivalEpoch() {
		return this.arrivalEpoch;
	}

	public String getArrivalTime() {
		if (arrival != null && arrival.split(" ").length > 1) {
			return arrival.split(" ")[1];
		}
		return this.fallbackArrivalTime;
	}

	public String getCode() {
		return code;
	}

	public String getRemarks() {
		return remarks;
	}

	public int getStops() {
		return stops;
	}

	public String getDepartureDate() {
		if (departure != null) {
			return departure.split(" ")[0];
		}
		return this.fallbackDate;
	}

	public String getDeparture() {
		return this.departure;
	}

	public long getDepartureEpoch() {
		return this.departureEpoch;
	}

	public String getDepartureTime() {
		// Uses the part after the space when departure holds a date and a time.
		if (departure != null && departure.split(" ").length > 1) {
			return departure.split(" ")[1];
		}
		return this.fallbackTime;
	}

	public String getRouteName() {
		return this.routeName;
	}

	public int getSeats() {
		return seats;
	}

	public String getNotes() {
		// A null value is reported as an empty string, so callers never receive null here.
		return this.notes != null ? this.notes : "";
	}

	public String getVehicle() {
		return this.vehicle;
	}

	/**
	 * Arrival is derived only when departure is already set, so setDeparture must come before
	 * setDelay.
	 */
	public void setDelay(String delay) {
		this.delay = delay;
		if (delay != null && departure != null) {
			computeArrival();
		}
	}

	public void setFallbackArrivalDate(String dateStr) {
		this.fallbackArrivalDate = dateStr;
	}

	public void computeArrival() {
		try {
			SimpleDateFormat sdfParser = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");

			java.util.Date departureDate = sdfParser.parse(departure);

			// Delay is read as a count of 15-minute units. For example, "2" gives 2 × 15 × 60 ×
			// 1000 = 1,800,000 ms, so a 10:00 departure yields a 10:30 arrival.
			double depDouble = Double.valueOf(delay);
			double addThisMs = 15 * depDouble * 60 * 1000;

			// The cast drops any fraction of a millisecond before the delay is added.
			long result = departureDate.getTime() + (int) addThisMs;

			this.arrival = sdfParser.format(result);

			// Both epochs are recomputed together so they match the derived arrival string.
			this.departureEpoch = departureDate.getTime() / 1000;
			this.arrivalEpoch = result / 1000;

		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	public void setArrival(String arrivalStr) {

		try {
			SimpleDateFormat sdfParser = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm");
			String arrivalStr2 = sdfParser
					.format(sdfParser.parse(arrivalStr));
			this.arrival = arrivalStr2;
		} catch (ParseException e) {
			e.printStackTrace();
			this.arrival = arrivalStr;
		}

		this.arrivalEpoch = parseToEpoch(arrivalStr);
	}

	public void setFallbackArrivalTime(String arrivalTimeStr) {
		this.fallbackArrivalTime = arrivalTimeStr;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

}
