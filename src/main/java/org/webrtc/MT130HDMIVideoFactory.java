/*
 * Bridges an external H.264 capture device into WebRTC, both as an encoder factory and as a push
 * source of raw NAL units. Two device connections are kept: a signal channel that carries
 * codec-setting and key-frame request messages, and a media channel whose messages are parsed in
 * onRevMsg into NAL units for the main (large) and sub (small) stream. Subscribers are held per
 * stream, and channels open on subscribe and close when both lists empty. An image mode swaps
 * camera frames for a fixed H.264 payload and later restarts each stream only from a key frame.
 */
package org.webrtc;

import protocol.ChatSearchFragment;
import protocol.CodecParameters;
import protocol.DialogFactory;
import protocol.VideoMessageTypes;

import com.alrizo.hdmi.IConnectionCallBack;
import com.alrizo.hdmi.ZJConnection;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.nio.ByteBuffer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A single instance is the callback target for both connections, so onConnected, onDisconnect and
 * onRevMsg tell them apart by the signal flag.
 */
public class MT130HDMIVideoFactory implements VideoEncoderFactory, IConnectionCallBack, RawH264Provider {
    private static final String TAG = "MT130HDMIVideoFactory";
    private final int iframeSeconds = 20;
    /**
     * Consumers of the main stream (stream_id 0); the copy-on-write list lets onRevMsg iterate
     * while Subscribe or Unsubscribe change it.
     */
    private CopyOnWriteArrayList<RawH264Consumer> m_consumers = new CopyOnWriteArrayList();
    /**
     * Consumers of the sub stream (any stream_id other than 0 in Subscribe), which always runs at
     * 320x180.
     */
    private CopyOnWriteArrayList<RawH264Consumer> s_consumers = new CopyOnWriteArrayList();
    private final VideoEncoderFactory softwareVideoEncoderFactory = new SoftwareVideoEncoderFactory();
    private final VideoEncoderFactory hardwareVideoEncoderFactory;
    private final String serverIP = "169.254.1.2";
    private final int signalPort = 1671;
    private final int mediaPort = 1611;
    private ZJConnection signalConn;
    private ZJConnection dataConn;
    private int mCid;
    private final byte MAIN_STREAM = 0;
    private final byte SUB_STREAM = 1;
    private int width;
    private int height;
    private int framerate;
    private int bitrate;
    private int profile;
    private boolean signalReady;
    private boolean main_stream_opened;
    /**
     * While true, each media message only triggers a resend of image_h264_content instead of
     * camera data.
     */
    private boolean use_image_h264;
    private int total_previews;
    /**
     * Set when leaving image mode so a stream's consumers get nothing until a frame led by an SPS
     * arrives.
     */
    private boolean main_need_pause;
    private boolean sub_need_pause;
    private byte[] image_h264_content;
    /**
     * Latest SPS and PPS per stream, kept to prepend to IDR frames and cleared on entering image
     * mode.
     */
    private byte[] last_sps_big;
    private byte[] last_pps_big;
    private byte[] last_sps_small;
    private byte[] last_pps_small;
    private boolean keepConnection;
    private boolean sub_stream_opened;
    private static final int MSG_HEADER_LENGTH = 10;

    /**
     * Without keepConnection, channels close once the last consumer unsubscribes.
     */
    public MT130HDMIVideoFactory(int width, int height, int framerate, int bitrate) {
        this(width, height, framerate, bitrate, false);
    }

    public MT130HDMIVideoFactory(int width, int height, int framerate, int bitrate, boolean keepConnection) {
        this.width = width;
        this.height = height;
        this.framerate = framerate;
        this.bitrate = bitrate;
        this.profile = 100;
        // A zero or negative bitrate falls back to 1800, in the same units passed to the codec
        // message.
        if (bitrate <= 0) {
            this.bitrate = 1800;
        }

        this.use_image_h264 = false;
        this.total_previews = 0;
        this.main_need_pause = false;
        this.sub_need_pause = false;
        this.keepConnection = keepConnection;
        this.hardwareVideoEncoderFactory = new HardwareVideoEncoderFactory((EglBase.Context) null, true, true, true);
        // Both connections are only created and initialised here; connect happens in openChannels.
        this.signalConn = new ZJConnection("169.254.1.2", 1671, true);
        this.signalConn.init();
        this.dataConn = new ZJConnection("169.254.1.2", 1611, false);
        this.dataConn.init();
        this.mCid = 0;
        this.last_sps_big = null;
        this.last_pps_big = null;
        this.last_sps_small = null;
    }

    /**
     * Sends image-mode settings: sub stream at 5 fps with key frames every 5, main stream at 5 fps
     * keeping its size and bitrate.
     */
    private void decreaseFrameRate() {
        Logging.d("MT130HDMIVideoFactory", "begin to decrease framerate for image status, signal ready=" + this.signalReady);
        if (this.signalReady) {
            this.sendMsg(17201, CodecParameters.newBuilder().setHeight(180).setWidth(320).setBitrate(150).setCodecType(VideoMessageTypes.v_stream_codec_info).setFrameRate(5).setProfile(this.profile).setStreamId(285212673).setIframeInterval(5).build().toByteArray());
            this.sendMsg(17201, CodecParameters.newBuilder().setHeight(this.height).setWidth(this.width).setBitrate(this.bitrate).setCodecType(VideoMessageTypes.v_stream_codec_info).setFrameRate(5).setProfile(this.profile).setStreamId(285212675).setIframeInterval(20).build().toByteArray());
        } else {
            Logging.w("MT130HDMIVideoFactory", "Illeage state, signal channel is not ready!");
        }

    }

    /**
     * Wraps content behind an encoded header holding the command id and a counter that grows by
     * one per message, then sends it on the signal channel.
     */
    private void sendMsg(int msg_id, byte[] content) {
        ++this.mCid;
        byte[] message_header = ChatSearchFragment.newBuilder().setCmd(msg_id).setCid(this.mCid).build().toByteArray();
        ByteBuffer writeBuf = ByteBuffer.allocateDirect(message_header.length + content.length);
        writeBuf.rewind();
        writeBuf.put(message_header);
        writeBuf.put(content);
        writeBuf.rewind();
        // The output array is sized on the rule that the encoded header is exactly
        // MSG_HEADER_LENGTH (10) bytes.
        byte[] message = new byte[content.length + 10];
        writeBuf.get(message);
        this.signalConn.sendMsg(message);
    }

    /**
     * Pushes the current main-stream size, bitrate, frame rate and profile to the device, then
     * tells every main consumer the size even if it did not change; does nothing but log while the
     * signal channel is not ready.
     */
    private void setMainStreamCodecParameters() {
        Logging.d("MT130HDMIVideoFactory", "begin to set main stream codec parameters, width=" + this.width + " height=" + this.height + " ready=" + this.signalReady + " profile=" + this.profile);
        if (this.signalReady) {
            this.sendMsg(17201, CodecParameters.newBuilder().setHeight(this.height).setWidth(this.width).setBitrate(this.bitrate).setCodecType(VideoMessageTypes.v_stream_codec_info).setFrameRate(this.framerate).setProfile(this.profile).setStreamId(285212675).setIframeInterval(20).build().toByteArray());

            for(RawH264Consumer consumer : this.m_consumers) {
                consumer.change_resolution(this.width, this.height);
            }
        } else {
            Logging.w("MT130HDMIVideoFactory", "Illeage state, signal channel is not ready!");
        }

    }

    /**
     * Sub-stream settings are fixed at 320x180, bitrate 150, 20 fps, key frame interval 5; only
     * the profile varies.
     */
    private void setSubStreamCodecParameters() {
        Logging.d("MT130HDMIVideoFactory", "begin to set sub stream codec parameters, signal ready=" + this.signalReady);
        if (this.signalReady) {
            this.sendMsg(17201, CodecParameters.newBuilder().setHeight(180).setWidth(320).setBitrate(150).setCodecType(VideoMessageTypes.v_stream_codec_info).setFrameRate(20).setProfile(this.profile).setStreamId(285212673).setIframeInterval(5).build().toByteArray());
        } else {
            Logging.w("MT130HDMIVideoFactory", "Illeage state, signal channel is not ready!");
        }

    }

    /**
     * Reads four bytes low byte first, e.g. 0x10 0x00 0x00 0x00 gives 16; values of 2^31 or more
     * come back negative.
     */
    private int toUnsignedInt32LittleEndian(byte[] src, int offset) {
        return (src[offset + 3] & 255) << 24 | (src[offset + 2] & 255) << 16 | (src[offset + 1] & 255) << 8 | src[offset + 0] & 255;
    }

    @Override
    public void Subscribe(RawH264Consumer consumer, byte stream_id) {
        // A consumer already in the list is not added or told its resolution again, but
        // openChannels still runs.
        if (stream_id == 0) {
            if (!this.m_consumers.contains(consumer)) {
                this.m_consumers.add(consumer);
                consumer.change_resolution(this.width, this.height);
            }
        } else if (!this.s_consumers.contains(consumer)) {
            this.s_consumers.add(consumer);
            consumer.change_resolution(320, 180);
        }

        // Opening on every subscribe is harmless when connected, since connect is skipped for a
        // ready channel, and it also resends codec settings unless in image mode.
        this.openChannels();
        Logging.w("MT130HDMIVideoFactory", "After subscribe streamid:" + stream_id + " large=" + this.m_consumers.size() + " small=" + this.s_consumers.size() + " " + consumer + " " + this);
    }

    @Override
    public void Unsubscribe(RawH264Consumer consumer, byte stream_id) {
        if (stream_id == 0 && consumer != null) {
            this.m_consumers.remove(consumer);
        }

        if (stream_id == 1 && consumer != null) {
            this.s_consumers.remove(consumer);
        }

        // Channels close only when both lists are empty and keepConnection is false; a null
        // consumer removes nothing but can still close them.
        if (this.s_consumers.size() == 0 && this.m_consumers.size() == 0 && !this.keepConnection) {
            this.closeChannels();
        }

        Logging.w("MT130HDMIVideoFactory", "After unsubscribe streamid:" + stream_id + " large=" + this.m_consumers.size() + " small=" + this.s_consumers.size() + " " + consumer + " " + this);
    }

    @Override
    public void change_encoder_bitrate(int bit_rate, byte stream_id) {
        Logging.w("MT130HDMIVideoFactory", "change bitrate=" + bit_rate + "  stream_id=" + stream_id + " bitrate=" + this.signalReady + " profile=" + this.profile);
        // Maps a main-stream bitrate to a resolution ladder: 12000 gives 1920x1080 at 8192, 1500
        // gives 1280x720 at 1500, 600 gives 960x540 raised to 768, 400 gives 640x360 at 512. Other
        // stream ids are ignored.
        int new_width = 1920;
        int new_height = 1080;
        if (stream_id == 0) {
            if (bit_rate >= 2000) {
                new_width = 1920;
                new_height = 1080;
                if (bit_rate >= 10000) {
                    bit_rate = 8192;
                }
            } else if (bit_rate >= 1024) {
                new_width = 1280;
                new_height = 720;
            } else if (bit_rate > 512) {
                new_width = 960;
                new_height = 540;
                if (bit_rate < 768) {
                    bit_rate = 768;
                }
            } else {
                new_width = 640;
                new_height = 360;
                bit_rate = 512;
            }

            // Height is only updated along with a width change, so a height set elsewhere survives
            // when the width already matches.
            if (new_width != this.width) {
                this.width = new_width;
                this.height = new_height;
            }

            this.bitrate = bit_rate;
            this.setMainStreamCodecParameters();
        }

    }

    @Override
    public void change_encoder_resolution(int width, int height, byte stream_id) {
        // Sub-stream resolution is fixed, so only stream 0 is honoured here.
        if (stream_id == 0) {
            this.width = width;
            this.height = height;
            this.setMainStreamCodecParameters();
        }

    }

    /**
     * Disconnects without clearing callbacks, so a later openChannels can reconnect the same
     * connections.
     */
    public void closeChannels() {
        if (this.signalConn.ready()) {
            this.signalConn.disconnect();
        }

        if (this.dataConn.ready()) {
            this.dataConn.disconnect();
        }

    }

    @Override
    public VideoEncoder createEncoder(VideoCodecInfo info) {
        // For SIP codecs, a profile-level-id not starting with "64" (High profile, idc 100)
        // switches the factory to profile 66 (Baseline); the change sticks for all later codec
        // messages.
        if (info.issip) {
            String profile = info.params.get("profile-level-id");
            if (profile != null && !profile.startsWith("64")) {
                this.profile = 66;
                Logging.w("MT130HDMIVideoFactory", "h264 parameters, force to use base profile...");
            }
        }

        Logging.w("MT130HDMIVideoFactory", "h264 parameters, PACKETIZATION_MODE=" + info.params.get("packetization-mode") + " profile=" + info.params.get("profile-level-id"));
        // has_ssrc selects a device-backed encoder: "1000" or "10000" bind to the main stream with
        // frame rate plus 10, "1001" to the sub stream at 320x180 and 25 fps.
        if (info.params != null && info.params.get("has_ssrc") != null && (info.params.get("has_ssrc").equals("1000") || info.params.get("has_ssrc").equals("10000"))) {
            return new UT12CameraVideoEncoder(info.params, this, (byte)0, this.width, this.height, this.framerate + 10);
        } else if (info.params != null && info.params.get("has_ssrc") != null && info.params.get("has_ssrc").equals("1001")) {
            return new UT12CameraVideoEncoder(info.params, this, (byte)1, 320, 180, 25);
        } else {
            // Any other codec gets the built-in encoders, with a fallback wrapper when both
            // factories return one.
            VideoEncoder softwareEncoder = this.softwareVideoEncoderFactory.createEncoder(info);
            VideoEncoder hardwareEncoder = this.hardwareVideoEncoderFactory.createEncoder(info);
            if (hardwareEncoder != null && softwareEncoder != null) {
                return new VideoEncoderFallback(softwareEncoder, hardwareEncoder);
            }
            return hardwareEncoder != null ? hardwareEncoder : softwareEncoder;
        }
    }

    /**
     * Closes and drops both connections; any exception is swallowed, and a second call does
     * nothing because the fields are then null.
     */
    public void dispose() {
        try {
            if (this.dataConn != null) {
                this.dataConn.close(this);
                this.dataConn = null;
            }

            if (this.signalConn != null) {
                this.signalConn.close(this);
                this.signalConn = null;
            }
        } catch (Exception e) {
            ;
        }

    }

    @Override
    protected void finalize() {
        this.dispose();
    }

    @Override
    public VideoEncoderSelector getEncoderSelector() {
        return VideoEncoderFactory.super.getEncoderSelector();
    }

    @Override
    public int getHeight(byte stream_id) {
        if (stream_id == 0) {
            return this.height;
        } else {
            return 180;
        }
    }

    @Override
    public VideoCodecInfo[] getImplementations() {
        return VideoEncoderFactory.super.getImplementations();
    }

    @Override
    public VideoCodecInfo[] getSupportedCodecs() {
        // The insertion-ordered set lists software codecs first and drops entries that
        // VideoCodecInfo equality treats as duplicates.
        LinkedHashSet<VideoCodecInfo> supportedCodecInfos = new LinkedHashSet();
        supportedCodecInfos.addAll(Arrays.asList(this.softwareVideoEncoderFactory.getSupportedCodecs()));
        supportedCodecInfos.addAll(Arrays.asList(this.hardwareVideoEncoderFactory.getSupportedCodecs()));
        return supportedCodecInfos.toArray(new VideoCodecInfo[supportedCodecInfos.size()]);
    }

    @Override
    public int getWidth(byte stream_id) {
        if (stream_id == 0) {
            return this.width;
        } else {
            return 320;
        }
    }

    @Override
    public boolean isH265() {
        return false;
    }

    @Override
    public void onConnected(boolean signal) {
        // Settings are only sent once the signal channel reports ready, so both streams are
        // configured here on connect.
        if (signal) {
            Logging.w("MT130HDMIVideoFactory", "Signal channel is ready!");
            this.signalReady = true;
            this.setMainStreamCodecParameters();
            this.setSubStreamCodecParameters();
        } else {
            Logging.w("MT130HDMIVideoFactory", "Media channel is ready!");
            this.main_stream_opened = true;
        }

    }

    @Override
    public void onDisconnect(boolean signal) {
        // Clearing signalReady makes every later codec or key-frame message a logged no-op until
        // reconnect.
        if (signal) {
            Logging.w("MT130HDMIVideoFactory", "Signal channel is disconnected!");
            this.signalReady = false;
        } else {
            Logging.w("MT130HDMIVideoFactory", "media channel is disconnected!");
            this.main_stream_opened = false;
        }

    }

    @Override
    public void onRevMsg(byte[] data, boolean signal) {
        if (!signal) {
            // Media messages carry a 24-byte header with a little-endian length at offset 0 and
            // the stream id at offset 8; the NAL data starts at offset 24.
            if (data.length < 24) {
                Logging.w("MT130HDMIVideoFactory", "The message is too short!");
                return;
            }

            int message_length = this.toUnsignedInt32LittleEndian(data, 0);
            int streamId = this.toUnsignedInt32LittleEndian(data, 8);
            // In image mode each incoming frame of a stream paces one copy of the fixed image
            // payload to that stream's consumers, and the camera data is dropped.
            if (this.use_image_h264 && this.image_h264_content != null && this.image_h264_content.length > 10) {
                if (streamId == 285212675) {
                    for(RawH264Consumer consumer : this.m_consumers) {
                        consumer.OnH264Nal(this.image_h264_content);
                    }
                }

                if (streamId == 285212673) {
                    for(RawH264Consumer consumer : this.s_consumers) {
                        consumer.OnH264Nal(this.image_h264_content);
                    }
                }

                return;
            }

            byte[] output = null;
            int message_type = 0;
            if (streamId == 285212675 || streamId == 285212673) {
                if (data.length <= 28) {
                    Logging.w("MT130HDMIVideoFactory", "The message is too short!");
                    return;
                }

                // Byte 28 is the NAL header after a 4-byte start code at offset 24; its low five
                // bits are the H.264 NAL type (5 IDR, 6 SEI, 7 SPS, 8 PPS).
                message_type = data[28] & 31;
                if (message_type == 6) {
                    return;
                }

                int body_length = data.length - 24;
                // IDR frames get the last stored SPS and PPS of their stream put in front
                if (message_type == 5) {
                    if (streamId == 285212675 && this.last_sps_big != null && this.last_pps_big != null) {
                        output = new byte[body_length + this.last_sps_big.length + this.last_pps_big.length];
                        System.arraycopy(this.last_sps_big, 0, output, 0, this.last_sps_big.length);
                        System.arraycopy(this.last_pps_big, 0, output, this.last_sps_big.length, this.last_pps_big.length);
                        System.arraycopy(data, 24, output, this.last_sps_big.length + this.last_pps_big.length, body_length);
                    } else if (streamId == 285212673 && this.last_sps_small != null && this.last_pps_small != null) {
                        output = new byte[body_length + this.last_sps_small.length + this.last_pps_small.length];
                        System.arraycopy(this.last_sps_small, 0, output, 0, this.last_sps_small.length);
                        System.arraycopy(this.last_pps_small, 0, output, this.last_sps_small.length, this.last_pps_small.length);
                        System.arraycopy(data, 24, output, this.last_sps_small.length + this.last_pps_small.length, body_length);
                    } else {
                        // An IDR arriving before both SPS and PPS are cached is forwarded bare.
                        output = new byte[body_length];
                        System.arraycopy(data, 24, output, 0, body_length);
                    }
                } else {
                    output = new byte[body_length];
                    System.arraycopy(data, 24, output, 0, body_length);
                }

                // SPS and PPS units are only cached, never forwarded on their own; they reach
                // consumers in front of the next IDR.
                if (message_type == 7) {
                    if (streamId == 285212675) {
                        this.last_sps_big = output;
                    } else {
                        this.last_sps_small = output;
                    }

                    return;
                }

                if (message_type == 8) {
                    if (streamId == 285212675) {
                        this.last_pps_big = output;
                    } else {
                        this.last_pps_small = output;
                    }

                    return;
                }
            }

            // output[4] is the first NAL type of the delivered data, so an IDR with prepended SPS
            // reads as 7, not 5.
            if (output != null && output.length >= 5) {
                if (streamId == 285212675) {
                    int nal_type = output[4] & 31;
                    // Logs once per 100 main-stream frames, on counts 0, 100, 200 and so on.
                    if (this.total_previews++ % 100 == 0) {
                        Logging.w("MT130HDMIVideoFactory", "total previews=" + this.total_previews + " streamId=" + Integer.toHexString(streamId) + " msg len=" + data.length + " " + this + " large=" + this.m_consumers.size() + " small=" + this.s_consumers.size());
                    }

                    // After returning from image mode, main frames are dropped and a key frame
                    // asked for each time until one starts with an SPS, which only an IDR with the
                    // cached SPS and PPS in front can give, since bare SPS messages return
                    // earlier.
                    if (this.main_need_pause) {
                        int fps = this.framerate;
                        Logging.w("MT130HDMIVideoFactory", "need pause framerate=" + fps + " nal header=" + nal_type);
                        if (nal_type == 7) {
                            this.main_need_pause = false;
                        } else {
                            this.requestKeyFrame((byte)0);
                            return;
                        }
                    }

                    for(RawH264Consumer consumer : this.m_consumers) {
                        consumer.OnH264Nal(output);
                    }

                    // Clearing output here is harmless because a main-stream id cannot match the
                    // sub-stream check below.
                    output = null;
                }

                if (streamId == 285212673) {
                    int nal_type = output[4] & 31;
                    if (this.sub_need_pause) {
                        if (nal_type == 7) {
                            this.sub_need_pause = false;
                        } else {
                            this.requestKeyFrame((byte)1);
                            return;
                        }
                    }

                    // Sub frames follow the same pause rule as the main stream, using
                    // sub_need_pause and stream 1.
                    if (this.s_consumers.size() > 0) {
                        for(RawH264Consumer consumer : this.s_consumers) {
                            consumer.OnH264Nal(output);
                        }
                    }
                }

            }
        }
    }

    /**
     * Callbacks are set before connect so the connect events reach onConnected; codec settings
     * sent here only take effect if the signal channel is already ready.
     */
    public void openChannels() {
        this.dataConn.setNotifyCallBack(this);
        this.signalConn.setNotifyCallBack(this);
        if (!this.signalConn.ready()) {
            this.signalConn.connect();
        }

        if (!this.dataConn.ready()) {
            this.dataConn.connect();
        }

        if (!this.use_image_h264) {
            this.setMainStreamCodecParameters();
            this.setSubStreamCodecParameters();
        }

    }

    @Override
    public byte[] poll() {
        return null;
    }

    @Override
    public void requestKeyFrame(boolean flush_buffer) {
        this.requestKeyFrame((byte)0);
    }

    @Override
    public void requestKeyFrame(byte stream_id) {
        Logging.w("MT130HDMIVideoFactory", "ask keyframe for stream:" + stream_id + " signal ready=" + this.signalReady);

        try {
            // Key-frame requests go out only while the signal channel is ready; send errors are
            // logged, not thrown.
            if (stream_id == 0 && this.signalReady) {
                this.sendMsg(17202, DialogFactory.newBuilder().setCodecType(VideoMessageTypes.v_get_keyf_req).setStreamId(285212675).build().toByteArray());
            }

            if (stream_id == 1 && this.signalReady) {
                this.sendMsg(17202, DialogFactory.newBuilder().setCodecType(VideoMessageTypes.v_get_keyf_req).setStreamId(285212673).build().toByteArray());
            }
        } catch (Exception e) {
            Logging.w("MT130HDMIVideoFactory", "Somthing is wrong with request keyframe!");
            e.printStackTrace();
        }

    }

    @Override
    public void switchBackToCamera() {
        // A stream pauses only if it has consumers and image mode was on, so a call outside image
        // mode just resends settings.
        if (this.m_consumers.size() > 0 && this.use_image_h264) {
            this.main_need_pause = true;
        }

        if (this.s_consumers.size() > 0 && this.use_image_h264) {
            this.sub_need_pause = true;
        }

        // Normal settings are resent before image mode is cleared, replacing the 5 fps values from
        // decreaseFrameRate.
        this.setMainStreamCodecParameters();
        this.setSubStreamCodecParameters();
        this.use_image_h264 = false;
        Logging.d("MT130HDMIVideoFactory", "switch back to  Camera!");
    }

    @Override
    public void switchToUseImage(byte[] content) {
        // Clearing the cached SPS and PPS keeps parameters from before image mode from being
        // prepended to the first camera IDR afterwards.
        this.use_image_h264 = true;
        this.last_sps_big = null;
        this.last_pps_big = null;
        this.last_sps_small = null;
        this.last_pps_small = null;
        Logging.d("MT130HDMIVideoFactory", "switch to  image!");
        this.image_h264_content = content;
        // The image payload is stored by reference, so later changes by the caller to the array
        // show up in what consumers get.
        this.decreaseFrameRate();
    }
}
