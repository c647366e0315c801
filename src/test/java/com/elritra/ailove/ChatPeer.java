/*
 * The other account of a chat test: a plain socket to the server started in the test JVM that
 * speaks the app's wire protocol with the app's own Command, ByteUtils and Md5 (hex of the JSON
 * of a Command, one CRLF-terminated line a frame). It logs in, sends messages, uploads files and
 * takes what is waiting for it through sync / fin, as the app's client does.
 */
package com.elritra.ailove;

import com.elritra.ailove.moe.network.utils.ByteUtils;
import com.elritra.ailove.moe.network.utils.Command;
import com.elritra.ailove.moe.network.utils.Md5;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class ChatPeer implements Closeable {

    private static final OkHttpClient HTTP = new OkHttpClient();

    private final Socket socket;
    private final BufferedReader in;
    private final OutputStream out;
    public final String id;

    /** Logs in with the account (login name or id) and its password. */
    public ChatPeer(String account, String password) throws IOException {
        socket = new Socket("127.0.0.1", 5003);
        socket.setSoTimeout(6000);
        in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
        out = socket.getOutputStream();
        Command reply = call(new Command("auth").setParam("id", account).setParam("pwd", Md5.md5(password)));
        if (reply.getIntParam("code") != 100) throw new IOException("peer login failed: " + reply);
        id = reply.getStringParam("id");
    }

    /** Sends a request and returns the reply with its packID; frames in between (psh) are skipped. */
    public synchronized Command call(Command request) throws IOException {
        String packID = "peer-" + UUID.randomUUID();
        request.setParam("packID", packID);
        out.write((ByteUtils.byte2hex(request.toJSON().getBytes(StandardCharsets.UTF_8)) + "\r\n").getBytes(StandardCharsets.US_ASCII));
        out.flush();
        while (true) {
            String line = in.readLine();
            if (line == null) throw new IOException("connection closed");
            Command reply = Command.parse(new String(ByteUtils.hex2byte(line.trim()), StandardCharsets.UTF_8));
            if (packID.equals(reply.getStringParam("packID"))) return reply;
        }
    }

    /** A personal message of the type to the user; returns its msgid. */
    public String send(String toId, int msgType, String content) throws IOException {
        String msgid = "peer-" + UUID.randomUUID();
        Command reply = call(new Command("msg").setParam("msgid", msgid).setParam("toid", toId)
                .setParam("msgtype", msgType).setParam("content", content));
        if (!reply.getBooleanParam("result")) throw new IOException("send failed: " + reply);
        return msgid;
    }

    /** The messages waiting for this account (sync, then fin); waits up to 8 s for the first. */
    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> receive() throws Exception {
        long end = System.currentTimeMillis() + 8000;
        while (true) {
            Command reply = call(new Command("sync"));
            List<Map<String, Object>> list = new ArrayList<>();
            Map<String, Object> msgs = reply.getParam("msgs", Map.class);
            for (Object room : msgs.values()) list.addAll((List<Map<String, Object>>) room);
            call(new Command("fin").setParam("lvs", reply.getParam("lvs", Map.class)));
            if (!list.isEmpty() || System.currentTimeMillis() > end) return list;
            Thread.sleep(100);
        }
    }

    /** The one message waiting for this account. */
    public Map<String, Object> receiveOne() throws Exception {
        List<Map<String, Object>> list = receive();
        if (list.size() != 1) throw new AssertionError("expected one message, got " + list);
        return list.get(0);
    }

    /** Uploads the bytes as a file through uploadFileV2 into dir; returns the stored path. */
    public static String upload(String name, byte[] data, String dir) throws IOException {
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("file", name, RequestBody.create(MediaType.parse("application/octet-stream"), data))
                .addFormDataPart("dir", dir).build();
        try (Response r = HTTP.newCall(new Request.Builder().url("http://127.0.0.1:5010/api/uploadFileV2").post(body).build()).execute()) {
            return Command.parse("{\"params\":" + r.body().string() + "}").getStringParam("path");
        }
    }

    /** The bytes the file host serves for a stored path. */
    public static byte[] download(String path) throws IOException {
        try (Response r = HTTP.newCall(new Request.Builder().url("http://127.0.0.1:5011/" + path).build()).execute()) {
            if (!r.isSuccessful()) throw new IOException("no file " + path);
            return r.body().bytes();
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
