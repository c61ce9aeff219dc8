/*
 * Builds decoders that try the native MT130 path first and use WebRTC's software decoder as the
 * fallback, reading an optional remote SSRC from the codec parameters. getSupportedCodecs merges
 * the software and hardware lists, software entries first, and the set removes duplicates.
 */
package org.webrtc;

import java.util.Arrays;
import java.util.LinkedHashSet;

public class MT130VideoDecoderFactory implements VideoDecoderFactory {

    private final VideoDecoderFactory softwareVideoDecoderFactory = new SoftwareVideoDecoderFactory();
    private final VideoDecoderFactory hardwareVideoDecoderFactory;
    private boolean force_hard;

    public MT130VideoDecoderFactory(EglBase.Context context) {
        this(context, false);
    }

    public MT130VideoDecoderFactory(EglBase.Context context, boolean force_hard) {
        // Used only to list supported codecs; decoding goes through MT130NativeDecoder.
        this.hardwareVideoDecoderFactory = new HardwareVideoDecoderFactory(context);
        this.force_hard = force_hard;
    }

    @Override
    public VideoDecoder createDecoder(VideoCodecInfo codecType) {
        VideoDecoder softdecoder = softwareVideoDecoderFactory.createDecoder(codecType);

        int ssrc = 0;
        // has_ssrc is parsed as a decimal integer; a missing or unparsable value such as "abc"
        // leaves 0.
        if (codecType.params != null && codecType.params.get("has_ssrc") != null) {
            String str = codecType.params.get("has_ssrc");
            try {
                ssrc = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        final MT130NativeDecoder hwdecoder = new MT130NativeDecoder(force_hard, ssrc);
        // hardware decoder first, software decoder as fallback.
        if (softdecoder != null) {
            // VideoDecoderFallback takes the fallback decoder first and the primary second, so
            // when the native initDecode returns FALLBACK_SOFTWARE the software decoder takes
            // over.
            return new VideoDecoderFallback(softdecoder, hwdecoder);
        }
        // Without a software decoder for this codec type, the native decoder is returned on its
        // own.
        return hwdecoder;
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet<VideoCodecInfo>();
        supportedCodecInfos.addAll(Arrays.asList(softwareVideoDecoderFactory.getSupportedCodecs()));
        supportedCodecInfos.addAll(Arrays.asList(hardwareVideoDecoderFactory.getSupportedCodecs()));
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }
}
