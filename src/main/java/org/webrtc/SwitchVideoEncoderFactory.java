/*
 * Wraps a main and a second factory so that every encoder created is a VideoEncoderSwitch holding
 * one encoder from each. useSecond selects which one is active on the most recently created switch
 * and which factory receives later key-frame requests.
 */
package org.webrtc;

public class SwitchVideoEncoderFactory implements VideoEncoderFactory {

	private final VideoEncoderFactory mainVideoFactory;
	private final VideoEncoderFactory presentationVideoFactory;
	private boolean useSecond;
	private VideoEncoderSwitch current_encoder;

	public SwitchVideoEncoderFactory(VideoEncoderFactory main, VideoEncoderFactory second) {
		mainVideoFactory = main;
		presentationVideoFactory = second;
		useSecond = false;
		current_encoder = null;
	}

	@Override
	public VideoEncoder createEncoder(VideoCodecInfo info) {
		VideoEncoder mainVideoEncoder = mainVideoFactory.createEncoder(info);
		VideoEncoder secondaryVideoEncoder = presentationVideoFactory.createEncoder(info);
		// Passes !useSecond, the same value that setCurrentEncoder later receives. Only this
		// latest switch is tracked, so earlier ones are not changed by useSecond.
		current_encoder = new VideoEncoderSwitch(secondaryVideoEncoder, mainVideoEncoder, !useSecond);
		return current_encoder;
	}

	@SuppressWarnings("deprecation")
	@Override
	public VideoCodecInfo[] getSupportedCodecs() {
		return mainVideoFactory.getSupportedCodecs();
	}

	@Override
	public void requestKeyFrame(boolean isPresentation) {
		if (useSecond) {
			presentationVideoFactory.requestKeyFrame(isPresentation);
		} else {
			mainVideoFactory.requestKeyFrame(isPresentation);
		}
	}

	/**
	 * Does nothing when the value is unchanged.
	 */
	public void useSecond(boolean b) {
		if (useSecond != b) {
			useSecond = b;
			if (current_encoder != null) {
				current_encoder.setCurrentEncoder(!b);
			}
		}
	}
	
}
