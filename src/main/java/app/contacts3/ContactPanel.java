/*
 * Interface for the panel this search screen drives: reset, close, loading state and count
 * refresh.
 */
package app.contacts3;

public interface ContactPanel {

	void reset();

	void close();

	void setLoading(boolean loading);

	void updateCount(int count);



}
