/*
 * Routes encoder creation by the has_ssrc codec parameter: "1000" goes to the main factory and
 * "10000" to the presentation factory, after marking the VideoCodecInfo as SIP; any other value
 * logs an error and gets a software encoder. Supported codecs come from the main factory alone,
 * and key-frame requests go to the factory that matches isPresentation.
 */
package org.webrtc;

@SuppressWarnings("deprecation")
public class SIPVideoEncoderFactory implements VideoEncoderFactory {
	private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
	private final VideoEncoderFactory mainVideoFactory;
	private final VideoEncoderFactory presentationVideoFactory;

	public SIPVideoEncoderFactory(VideoEncoderFactory main, VideoEncoderFactory presentation) {
		mainVideoFactory = main;
		presentationVideoFactory = presentation;
	}

	@Override
	public VideoEncoder createEncoder(VideoCodecInfo info) {
		if (info.params != null && info.params.get("has_ssrc") != null
				&& info.params.get("has_ssrc").equals("1000")) {// main video
			// issip is set on the caller's VideoCodecInfo object, so the change is seen by anyone
			// holding it.
			info.issip = true;
			return mainVideoFactory.createEncoder(info);
		}
		if (info.params != null && info.params.get("has_ssrc") != null
				&& info.params.get("has_ssrc").equals("10000")) {// presentation
			info.issip = true;
			return presentationVideoFactory.createEncoder(info);
		}
		Logging.e("SIPVideoEncoderFactory", "ssrc must be 1000(for main video) , or 10000 (for prensentation video)!");
		return softwareVideoEncoderFactory.createEncoder(info);
	}

	@SuppressWarnings("deprecation")
	@Override
	public VideoCodecInfo[] getSupportedCodecs() {
		return mainVideoFactory.getSupportedCodecs();
	}

	@Override
	public void requestKeyFrame(boolean isPresentation) {
		if(isPresentation) {
			presentationVideoFactory.requestKeyFrame(isPresentation);
		}
		else {
			mainVideoFactory.requestKeyFrame(isPresentation);
		}
	}

}
