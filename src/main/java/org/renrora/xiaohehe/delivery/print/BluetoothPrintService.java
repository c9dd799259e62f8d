/*
 * Connects to a printer and reports progress to a Handler. connect cancels any running attempt or
 * connection, then a ConnectThread opens the socket off the caller's thread. On success, connected
 * hands the socket to a ConnectedThread that keeps reading until the stream fails, while write
 * sends bytes through it on the caller's thread. mState and the two thread fields are shared
 * between these threads and are changed under the service's lock. State changes, the device name,
 * read data and error text reach the Handler as messages with the codes and keys declared below.
 */
package org.renrora.xiaohehe.delivery.print;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connects to a paired Bluetooth printer over RFCOMM (serial port profile) and writes bytes to
 * it. Connecting and reading run on their own threads; state changes, read data, the device
 * name and toasts are reported to the Handler given at construction.
 */
public class BluetoothPrintService {

    private static final String TAG = "BluetoothPrintService";

    /**
     * Service record UUID that createRfcommSocketToServiceRecord looks up on the printer.
     */
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    // States
    public static final int STATE_NONE = 0;
    /**
     * These state values arrive as arg1 of MESSAGE_STATE_CHANGE messages.
     */
    public static final int STATE_CONNECTING = 2;
    public static final int STATE_CONNECTED = 3;

    // Messages sent to the Handler
    public static final int MESSAGE_STATE_CHANGE = 1;
    /**
     * MESSAGE_READ carries the byte count in arg1 and a copy of the read buffer as obj.
     */
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;

    // Keys of the Handler messages' data
    public static final String DEVICE_NAME = "device_name";
    public static final String TOAST = "toast";

    private final BluetoothAdapter mAdapter;
    private final Handler mHandler;
    private ConnectThread mConnectThread;
    private ConnectedThread mConnectedThread;
    private int mState;

    public BluetoothPrintService(Handler handler) {
        mAdapter = BluetoothAdapter.getDefaultAdapter();
        mHandler = handler;
        mState = STATE_NONE;
    }

    private synchronized void setState(int state) {
        Log.d(TAG, "setState() " + mState + " -> " + state);
        mState = state;
        // Every state change is also sent to the Handler, which receives it on its own thread
        // rather than the caller's.
        mHandler.obtainMessage(MESSAGE_STATE_CHANGE, state, -1).sendToTarget();
    }

    public synchronized int getState() {
        return mState;
    }

    /**
     * Drops any current connection and starts connecting to the device.
     */
    public synchronized void connect(BluetoothDevice device) {
        Log.d(TAG, "connect to: " + device);
        // Any attempt or live connection is cancelled first. Closing its socket makes the old
        // thread's blocking connect or read fail, so that thread ends.
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        mConnectThread = new ConnectThread(device);
        mConnectThread.start();
        setState(STATE_CONNECTING);
    }

    private synchronized void connected(BluetoothSocket socket, BluetoothDevice device) {
        // Runs on the ConnectThread. Clearing mConnectThread keeps a later connect or stop from
        // closing the socket that the ConnectedThread now owns.
        mConnectThread = null;
        mConnectedThread = new ConnectedThread(socket);
        mConnectedThread.start();

        // The device name is sent before STATE_CONNECTED, so the Handler already has the name when
        // it sees the connected state.
        Message msg = mHandler.obtainMessage(MESSAGE_DEVICE_NAME);
        Bundle bundle = new Bundle();
        bundle.putString(DEVICE_NAME, device.getName());
        msg.setData(bundle);
        mHandler.sendMessage(msg);

        setState(STATE_CONNECTED);
    }

    public synchronized void stop() {
        Log.d(TAG, "stop");
        if (mConnectThread != null) {
            mConnectThread.cancel();
            mConnectThread = null;
        }
        if (mConnectedThread != null) {
            mConnectedThread.cancel();
            mConnectedThread = null;
        }
        setState(STATE_NONE);
    }

    /**
     * Writes to the printer; does nothing unless connected.
     */
    public void write(byte[] out) {
        // The thread is fetched under the lock but written to outside it, so a slow write does not
        // block connect, stop or getState.
        ConnectedThread r;
        synchronized (this) {
            if (mState != STATE_CONNECTED) {
                return;
            }
            r = mConnectedThread;
        }
        r.write(out);
    }

    private void connectionFailed() {
        toast("无法连接打印机");
        setState(STATE_NONE);
    }

    private void connectionLost() {
        toast("打印机连接已断开");
        setState(STATE_NONE);
    }

    private void toast(String text) {
        Message msg = mHandler.obtainMessage(MESSAGE_TOAST);
        Bundle bundle = new Bundle();
        bundle.putString(TOAST, text);
        msg.setData(bundle);
        mHandler.sendMessage(msg);
    }

    private class ConnectThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final BluetoothDevice mmDevice;

        ConnectThread(BluetoothDevice device) {
            mmDevice = device;
            BluetoothSocket tmp = null;
            try {
                tmp = device.createRfcommSocketToServiceRecord(SPP_UUID);
            } catch (IOException e) {
                Log.e(TAG, "create() failed", e);
            }
            mmSocket = tmp;
        }

        @Override
        public void run() {
            setName("ConnectThread");
            // Discovery slows the connection down
            mAdapter.cancelDiscovery();
            try {
                // Blocks until the printer answers or the attempt fails; a cancel from connect or
                // stop closes the socket and ends it with an IOException.
                mmSocket.connect();
            } catch (IOException e) {
                Log.e(TAG, "connect() failed", e);
                cancel();
                connectionFailed();
                return;
            }
            // Cleared under the service's lock because connect and stop read this field from other
            // threads.
            synchronized (BluetoothPrintService.this) {
                mConnectThread = null;
            }
            connected(mmSocket, mmDevice);
        }

        void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connect socket failed", e);
            }
        }
    }

    private class ConnectedThread extends Thread {
        private final BluetoothSocket mmSocket;
        private final InputStream mmInStream;
        private final OutputStream mmOutStream;

        ConnectedThread(BluetoothSocket socket) {
            mmSocket = socket;
            InputStream tmpIn = null;
            OutputStream tmpOut = null;
            try {
                tmpIn = socket.getInputStream();
                tmpOut = socket.getOutputStream();
            } catch (IOException e) {
                Log.e(TAG, "socket streams not created", e);
            }
            mmInStream = tmpIn;
            mmOutStream = tmpOut;
        }

        @Override
        public void run() {
            setName("ConnectedThread");
            byte[] buffer = new byte[1024];
            while (true) {
                try {
                    int bytes = mmInStream.read(buffer);
                    // read returns -1 at end of stream; turning that into an IOException sends
                    // both endings down the same disconnect path.
                    if (bytes < 0) {
                        throw new IOException("stream closed");
                    }
                    // The buffer is cloned per message because the next read reuses it; otherwise
                    // two quick reads could both show the second read's bytes.
                    mHandler.obtainMessage(MESSAGE_READ, bytes, -1, buffer.clone()).sendToTarget();
                } catch (IOException e) {
                    Log.d(TAG, "disconnected", e);
                    // Only the current ConnectedThread reports the loss. A thread replaced by
                    // connect or ended by stop stays silent, so it does not reset the newer state.
                    if (isCurrent()) {
                        connectionLost();
                    }
                    break;
                }
            }
        }

        void write(byte[] buffer) {
            try {
                // Write failures are only logged and are not reported to the caller or the
                // Handler.
                mmOutStream.write(buffer);
            } catch (IOException e) {
                Log.e(TAG, "Exception during write", e);
            }
        }

        void cancel() {
            try {
                mmSocket.close();
            } catch (IOException e) {
                Log.e(TAG, "close() of connected socket failed", e);
            }
        }

        private boolean isCurrent() {
            synchronized (BluetoothPrintService.this) {
                return mConnectedThread == this;
            }
        }
    }
}
