/*
 * Estimates the current server time by exchanging one 48-byte SNTP packet with a time server over
 * UDP and pairs it with a local monotonic reading. queryNtp builds and sends the request, then
 * waits for the reply in the same buffer. It decodes the reply's four-byte big-endian fields
 * through readNtpTimestamp and writes clockOffset and localTimestamp only when the whole exchange
 * succeeds.
 */
package com.miretix;

import android.os.StrictMode;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public final class NtpClock {
    /**
     * Set only by a successful queryNtp, from the reply tick plus half the summed timestamp
     * differences; unchanged after a failure.
     */
    public long clockOffset;
    /**
     * Monotonic reading in microseconds (System.nanoTime / 1000) taken when the reply arrived;
     * written together with clockOffset.
     */
    public long localTimestamp;

    // Sends an SNTP request and stores the estimated server time (ms) at the local reply tick.
    public final boolean queryNtp() {
        DatagramSocket datagramSocket = null;
        try {
            // Replaces the thread's StrictMode policy with one permitting everything, so the
            // blocking network calls below do not throw on the main thread; the policy is not
            // restored afterwards.
            StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder().permitAll().build());
            datagramSocket = new DatagramSocket();
            // A reply not received within 30 seconds makes receive throw, which ends in the catch
            // and a false result.
            datagramSocket.setSoTimeout(30000);

            // The system properties miretix.ntp.host and miretix.ntp.port point the query elsewhere.
            InetAddress address = InetAddress.getByName(System.getProperty("miretix.ntp.host", "pool.ntp.org"));
            byte[] buffer = new byte[48];
            DatagramPacket request = new DatagramPacket(buffer, 48, address, Integer.getInteger("miretix.ntp.port", 123));

            // 27 is 0x1B: leap indicator 0, version 3, mode 3 (client).
            buffer[0] = 27;

            long requestTick = System.currentTimeMillis();
            long requestTicks = System.nanoTime() / 1000;
            long requestSec = requestTick / 1000;
            long requestMillis = (requestTick - requestSec * 1000);
            // 2208988800 is the number of seconds between the NTP epoch (1900) and the Unix epoch
            // (1970).
            requestSec += 2208988800L;

            buffer[40] = (byte) (requestSec >> 24);
            buffer[41] = (byte) (requestSec >> 16);
            buffer[42] = (byte) (requestSec >> 8);
            buffer[43] = (byte) requestSec;
            // Milliseconds become a 32-bit binary fraction of a second, so 500 ms gives 500 * 2^32
            // / 1000 = 2147483648 (0x80000000); only its top three bytes are stored, and the last
            // byte is random.
            long requestFrac = (requestMillis * 4294967296L) / 1000;
            buffer[44] = (byte) (requestFrac >> 24);
            buffer[45] = (byte) (requestFrac >> 16);
            buffer[46] = (byte) (requestFrac >> 8);
            buffer[47] = (byte) (Math.random() * 255.0);

            datagramSocket.send(request);
            DatagramPacket response = new DatagramPacket(buffer, 48);
            // The reply overwrites the same buffer, and the server copies the request's transmit
            // time into the originate field at offset 24.
            datagramSocket.receive(response);

            long responseTicks = System.nanoTime() / 1000;
            long responseTick = requestTick + (responseTicks - requestTicks);
            datagramSocket.close();
            long originateSec = readNtpTimestamp(buffer, 24);
            long originateFrac = readNtpTimestamp(buffer, 28);
            // Each timestamp is converted back to Unix milliseconds: seconds 2208988801 with
            // fraction 0x80000000 gives 1 * 1000 + 500 = 1500.
            long originateTime = (originateSec - 2208988800L) * 1000 + (originateFrac * 1000L) / 4294967296L;

            long receiveSec = readNtpTimestamp(buffer, 32);
            long receiveFrac = readNtpTimestamp(buffer, 36);
            long receiveTime = (receiveSec - 2208988800L) * 1000 + (receiveFrac * 1000L) / 4294967296L;

            long transmitSec = readNtpTimestamp(buffer, 40);
            long transmitFrac = readNtpTimestamp(buffer, 44);
            long transmitTime = (transmitSec - 2208988800L) * 1000 + (transmitFrac * 1000L) / 4294967296L;

            // SNTP offset form (T3 - T4) + (T2 - T1), which is halved on the next line and added
            // to the local reply time.
            long offsetSum = (transmitTime - responseTick) + (receiveTime - originateTime);

            clockOffset = responseTick + offsetSum / 2;
            localTimestamp = responseTicks;

        } catch (Exception exception) {
            // Any failure, including the DNS lookup, send or timeout, closes the socket if it was
            // opened and reports false without touching the fields.
            if (datagramSocket != null) datagramSocket.close();
            return false;
        }
        return true;
    }

    // Reads a big-endian unsigned 32-bit value.
    public static long readNtpTimestamp(byte[] data, int offset) {
        // Java bytes are signed, so a set top bit is remapped into 128..255; for example, byte -1
        // (0xFF) becomes 127 + 128 = 255, and the result spans 0 to 2^32 - 1. The caller must
        // leave offset + 3 inside the array.
        int byte0 = data[offset]; if((byte0 & 0x80) == 0x80) byte0 = (byte0 & 0x7F) + 0x80;
        int byte1 = data[offset + 1]; if((byte1 & 0x80) == 0x80) byte1 = (byte1 & 0x7F) + 0x80;
        int byte2 = data[offset + 2]; if((byte2 & 0x80) == 0x80) byte2 = (byte2 & 0x7F) + 0x80;
        int byte3 = data[offset + 3]; if((byte3 & 0x80) == 0x80) byte3 = (byte3 & 0x7F) + 0x80;
        return ((long) byte0 << 24) + ((long) byte1 << 16) + ((long) byte2 << 8) + byte3;
    }
}
