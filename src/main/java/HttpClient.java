/*
 * Sends a form-encoded POST with fixed headers, reads the whole reply byte by byte, remaps certain
 * byte values to Cyrillic characters, and returns the text, or null on an I/O error.
 */
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

//Отправляет POST-запрос и возвращает ответ сервера, при ошибке возвращает null.
public final class HttpClient {
    private String response = null;

    public final String post(String url, String request) {
        HttpConnection connection = null;
        InputStream responseStream = null;
        OutputStream requestStream = null;
        // Reset on every call so a failed request returns null rather than the previous reply.
        response = null;
        try {
            connection = (HttpConnection) Connector.open(url);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("User-Agent",
                                          "Profile/MIDP-1.0 Confirguration/CLDC-1.0");
            connection.setRequestProperty("Accept_Language",
                                          "ru");
            connection.setRequestProperty("Content-Type",
                                          "application/x-www-form-urlencoded");
            requestStream = connection.openOutputStream();
            // The body is encoded with the platform default charset; request must be non-null, as
            // a NullPointerException here is not caught.
            requestStream.write(request.getBytes());
            StringBuffer sb = new StringBuffer();
            // Opening the input stream moves the connection to the connected state, sending the
            // request body written above and giving access to the reply.
            responseStream = connection.openDataInputStream();
            int c;
            while ( (c = responseStream.read()) != -1) {
                //Здесь перечисленны параметры перекодировки текста с сервера, чтоб отображалось правильно на телефоне.
                if ( (c >= 192) && (c <= 255)) {
                    c += 848;
                }
                if (c == 168) {
                    c = 1025;
                }
                if (c == 184) {
                    c = 1105;
                }
                sb.append( (char) c);
            }
            response = sb.toString();
        }
        catch (IOException exc) {
            exc.printStackTrace();
        }
        finally {
            // Streams are closed before the connection; a close failure is only printed, and
            // response keeps whatever was already read.
            try {
                if (responseStream != null) {
                    responseStream.close();
                }
                if (requestStream != null) {
                    requestStream.close();
                }
                if (connection != null) {
                    connection.close();
                }
            }
            catch (IOException exc) {
                exc.printStackTrace();
            }
        }
        return response;
    }
}
