/*
 * Declares a uid setter and two timestamp getters, each Hq-suffixed.
 */
package sg.bigo.hello.media.audio2;

public interface HqApi {

	void setUidHq(int uid);

	int getCaptureTimestampHq();

	int getCurPlayTimestampHq();
}
