/*
 * Reads a whole text file into one string, pulling up to 1024 characters at a time through a
 * buffered reader and appending each chunk in order. FileReader decodes with the platform default
 * charset.
 */
package app.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class FileUtils {

    public static String readFile(String filename) throws IOException {
        StringBuffer sb = new StringBuffer(1000);
        BufferedReader reader = new BufferedReader(new FileReader(filename));
        char[] chars = new char[1024];
        int numRead = 0;
        while ((numRead = reader.read(chars)) != -1) {
            String readData = String.valueOf(chars, 0, numRead);
            sb.append(readData);
        }
        reader.close();
        return sb.toString();
    }
}
