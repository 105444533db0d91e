/*
 * Manages one TCP connection to the message server through Netty 3 and turns its events into
 * SessionListener callbacks and direct UI actions. connect builds the bootstrap, keeps the channel
 * and attaches this session to it, so the pipeline handler can route received messages and
 * disconnects back here. send writes request objects that the pipeline encodes. onMessageReceived
 * first notifies the listener and then handles chat messages, pushed notifications and duplicate
 * logins. close detaches the listener before closing, so events raised by the shutdown reach
 * nobody.
 */
package com.mobile.slidetolovecn.server;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.gson.Gson;
import com.mobile.slidetolovecn.BaseActivity;
import com.mobile.slidetolovecn.MyApplication;
import com.mobile.slidetolovecn.R;
import com.mobile.slidetolovecn.ResponseReceiver;
import com.mobile.slidetolovecn.chat.ChatActivity;
import com.mobile.slidetolovecn.data.AppData;
import com.mobile.slidetolovecn.dialog.CommonAlertDialog;
import com.mobile.slidetolovecn.server.masterdata.MessageResponse;
import com.mobile.slidetolovecn.server.masterdata.MessageSendResponse;
import com.mobile.slidetolovecn.server.masterdata.RequestRoot;
import com.mobile.slidetolovecn.server.masterdata.ResponseRoot;
import com.mobile.slidetolovecn.util.CommonUtil;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ClientBootstrap;
import org.jboss.netty.channel.Channel;
import org.jboss.netty.channel.ChannelFuture;
import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.socket.nio.NioClientSocketChannelFactory;

public class MasterSession {

    private String hostIp;
    private int port;

    private ClientBootstrap bootstrap;
    private Channel channel;

    /**
     * Public and assigned directly by MasterServer after construction; every callback checks it
     * for null, so leaving it null silences all events.
     */
    public SessionListener masterListener;

    public MasterSession(String hostIp, int port) {
        this.hostIp = hostIp;
        this.port = port;
    }

    public void connect() {
        // Each connect creates fresh cached thread pools for the Netty boss and worker threads;
        // bootstrap.shutdown in close releases them.
        bootstrap = new ClientBootstrap(new NioClientSocketChannelFactory(Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));

        bootstrap.setPipelineFactory(new MasterSessionPipelineFactory());
        // tcpNoDelay sends small messages at once instead of batching them, and keepAlive turns on
        // TCP keep-alive probes.
        bootstrap.setOption("tcpNoDelay", true);
        bootstrap.setOption("keepAlive", true);

        ChannelFuture connectFuture = bootstrap.connect(new InetSocketAddress(hostIp, port));
        // The channel exists before the connection completes, which lets this session be attached
        // to it straight away for the handler to find on later events.
        channel = connectFuture.getChannel();
        channel.setAttachment(this);

        connectFuture.addListener(new ChannelFutureListener() {
            @Override
            public void operationComplete(ChannelFuture future) throws Exception {
                if(future.isSuccess() == true) {
                    if(masterListener != null)
                        masterListener.onConnected();
                } else {
                    if(masterListener != null)
                        masterListener.onServerFail(null);
                }
            }
        });
    }

    public void send(RequestRoot requestRoot) {
        try {
            // A message written while the channel is not writable, for example before the
            // connection completes or after it drops, is skipped without notice.
            if(channel.isWritable() == true) {
                Log.i("SOCKET Snd:", new Gson().toJson(requestRoot));
                channel.write(requestRoot);
            }
        } catch(Exception e) {
            // Errors such as a null channel, when connect was never called, are reported as
            // onException with a null event.
            onException(null);
        }
    }

    public void close() {
        // Cleared first so that the disconnect event caused by closing the channel finds no
        // listener and is not reported as an unexpected drop.
        this.masterListener = null;

        if(channel != null && channel.isOpen() == true)
            channel.close();

        // Releases the Netty resources and thread pools created in connect.
        if(bootstrap != null)
            bootstrap.shutdown();
    }

    public void onConnected() {
        if(masterListener != null)
            masterListener.onConnected();
    }

    public void onDisconnected() {
        if(masterListener != null)
            masterListener.onDisconnected();
    }

    public void onException(ExceptionEvent e) {
        if(masterListener != null)
            masterListener.onException(e);
    }

    public void onServerFail(ResponseRoot responseRoot) {
        if(masterListener != null)
            masterListener.onServerFail(responseRoot);
    }

    /**
     * Called on a Netty I/O thread by MasterSessionHandler with the message already parsed into
     * the class for its type code, which is why the casts below hold.
     */
    public void onMessageReceived(ResponseRoot response) {
        if(masterListener != null)
            masterListener.onReceived(response);
        if(MasterServerMsgType.MESSAGE_SEND_REQUEST.equals(response.getMsgType())) {
            final MessageSendResponse msgSndRes = (MessageSendResponse)response;

            // Status 1 adds the message to the open chat, but only for send types "1" and "3".
            // Statuses 2 and 3 show the server's error text, other statuses are ignored, and every
            // case is skipped when no chat screen instance exists.
            if(msgSndRes.getStatus() == 1){
                if(msgSndRes.getMsgContent().getSend_type().equals("1") || msgSndRes.getMsgContent().getSend_type().equals("3")){
                    if(ChatActivity.getInstance() != null)
                        ChatActivity.getInstance().addChatMessage(msgSndRes.getMsgContent());
                }
            }else if(msgSndRes.getStatus() == 2){
                if(ChatActivity.getInstance() != null)
                    ChatActivity.getInstance().showMessageAlert(msgSndRes.getErr_msg());
            }else if(msgSndRes.getStatus() == 3){
                if(ChatActivity.getInstance() != null)
                    ChatActivity.getInstance().showMessageAlert(msgSndRes.getErr_msg());
            }
        }else if(MasterServerMsgType.MESSAGE_RESPONSE.equals(response.getMsgType())) {
            final MessageResponse msgRes = (MessageResponse)response;
            // Posting to the main looper runs pushReceive on the UI thread after the work already
            // queued there, even with a zero delay.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    ResponseReceiver.getInstance().pushReceive(msgRes.getrInfo(), msgRes.getMsgInfo(), MyApplication.getApplication());
                }
            }, 0);
        } else if(MasterServerMsgType.DUPLICATE_CONNECT.equals(response.getMsgType())) {
            // Relies on AppData holding a current activity; the dialog is built and shown on that
            // activity's UI thread.
            final BaseActivity baseActivity = AppData.getInstance().baseActivity;
            AppData.getInstance().baseActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CommonAlertDialog dialog = new CommonAlertDialog(baseActivity, baseActivity.getString(R.string.app_name), baseActivity.getString(R.string.duplicate_login),
                            baseActivity.getString(R.string.dialog_button_1), baseActivity.getString(R.string.dialog_button_1));
                    // Dismissing the dialog clears the login, the user and the QB flag, then
                    // resets the application.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            AppData.getInstance().setLogin(null);
                            AppData.getInstance().setUser(null);
                            AppData.getInstance().setAccessQB(false);
                            CommonUtil.resetApplication();
                        }
                    });
                    // Both button labels use the same string and the cancel button is hidden, so
                    // the dialog has only one button.
                    dialog.setShowCancelBtn(false);
                    dialog.show();
                }
            });

        }
    }

    public Channel getChannel() {
        return channel;
    }

    /**
     * Stops callbacks without closing the connection.
     */
    public void unregisterListener() {
        masterListener = null;
    }
}
