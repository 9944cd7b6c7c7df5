/*
 * Stand-in back end (not the product's server): a small blob store answering the calls that the
 * azure-storage-android SDK makes for asyncTask/AzureBlobAsync (CloudBlockBlob upload as one Put Blob,
 * exists, delete) at the path-style address /container/blob. Bytes are kept in memory for later checks
 * (Backend.getBlob). The Shared Key signature is not verified.
 */
package backend;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

class ServidorBlob {

    private final Backend backend;
    private final HttpServer servidor;
    private final Map<String, String> datas = new HashMap<>();

    ServidorBlob(Backend backend, int porta) throws IOException {
        this.backend = backend;
        servidor = HttpServer.create(new InetSocketAddress("127.0.0.1", porta), 0);
        servidor.createContext("/", this::atender);
        servidor.start();
    }

    int getPorta() {
        return servidor.getAddress().getPort();
    }

    void parar() {
        servidor.stop(0);
    }

    private void atender(HttpExchange troca) throws IOException {
        String chave = troca.getRequestURI().getPath().substring(1);
        String metodo = troca.getRequestMethod();
        byte[] corpo = troca.getRequestBody().readAllBytes();
        Headers h = troca.getResponseHeaders();
        h.set("x-ms-request-id", UUID.randomUUID().toString());
        synchronized (backend.dados) {
            byte[] blob = backend.blobs.get(chave);
            String agora = DateTimeFormatter.RFC_1123_DATE_TIME.format(ZonedDateTime.now(ZoneOffset.UTC));
            // Any path is stored here, with no check that the container exists or that the
            // x-ms-blob-type header was sent; Azure's Put Blob answers 404 ContainerNotFound for a
            // missing container and 400 when the blob type header is absent.
            if (metodo.equals("PUT")) {
                backend.blobs.put(chave, corpo);
                datas.put(chave, agora);
                h.set("ETag", etag(corpo));
                h.set("Last-Modified", datas.get(chave));
                h.set("Content-MD5", Base64.getEncoder().encodeToString(md5(corpo)));
                h.set("x-ms-request-server-encrypted", "false");
                troca.sendResponseHeaders(201, -1);
            } else if (blob == null) {
                h.set("x-ms-error-code", "BlobNotFound");
                troca.sendResponseHeaders(404, -1);
            } else if (metodo.equals("HEAD")) {
                h.set("Content-Length", String.valueOf(blob.length));
                h.set("Content-Type", "application/octet-stream");
                h.set("ETag", etag(blob));
                h.set("Last-Modified", datas.getOrDefault(chave, agora));
                h.set("x-ms-blob-type", "BlockBlob");
                troca.sendResponseHeaders(200, -1);
            } else if (metodo.equals("DELETE")) {
                backend.blobs.remove(chave);
                troca.sendResponseHeaders(202, -1);
            } else {
                // A GET ends here with 405, whereas Azure's Get Blob returns the blob's bytes with
                // 200.
                troca.sendResponseHeaders(405, -1);
            }
        }
        troca.close();
    }

    private static String etag(byte[] corpo) {
        return "\"0x" + String.format("%032x", new java.math.BigInteger(1, md5(corpo))).substring(0, 16).toUpperCase() + "\"";
    }

    private static byte[] md5(byte[] corpo) {
        try {
            return MessageDigest.getInstance("MD5").digest(corpo);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
