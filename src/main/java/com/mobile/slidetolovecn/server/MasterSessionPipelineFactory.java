package com.mobile.slidetolovecn.server;

import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.frame.DelimiterBasedFrameDecoder;
import org.jboss.netty.handler.codec.frame.Delimiters;

/**
 * Chat socket pipeline. Frames end with a line break both ways (2 type bytes + JSON + "\n"):
 * incoming bytes are cut into lines for MasterSessionHandler, outgoing requests are framed by
 * MessageEncoder.
 */
public class MasterSessionPipelineFactory implements ChannelPipelineFactory {

    /**
     * Limits one line to 1024 * 1024 = 1,048,576 bytes. A longer run with no line break is
     * rejected as too long instead of being buffered without limit.
     */
    private static final int MAX_FRAME_LENGTH = 1024 * 1024;

    @Override
    public ChannelPipeline getPipeline() throws Exception {
        ChannelPipeline pipeline = Channels.pipeline();
        // The framer must come before the handler so that the handler gets whole lines, with the
        // delimiter stripped.
        pipeline.addLast("framer", new DelimiterBasedFrameDecoder(MAX_FRAME_LENGTH, Delimiters.lineDelimiter()));
        // The encoder only acts on writes, so its place relative to the framer does not affect
        // incoming data.
        pipeline.addLast("encoder", new MessageEncoder());
        pipeline.addLast("handler", new MasterSessionHandler());
        return pipeline;
    }
}
