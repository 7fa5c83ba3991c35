// Stand-in for Tika's external parser: drains a tool's output, or reads its lines into metadata.
package org.apache.tika.parser.external;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.tika.metadata.Metadata;

public class ExternalParser {
    /** Each pattern's first group gives the value of the metadata name it maps to. */
    public final Map<Pattern, String> patterns;

    public ExternalParser(Map<Pattern, String> patterns) {
        this.patterns = patterns;
    }

    public static void a(InputStream stream) throws IOException {
        try (InputStream in = stream) {
            in.transferTo(OutputStream.nullOutputStream());
        }
    }

    public static void c(ExternalParser parser, InputStream stream, Metadata metadata) throws IOException {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            for (String line = reader.readLine(); line != null; line = reader.readLine()) {
                for (Map.Entry<Pattern, String> entry : parser.patterns.entrySet()) {
                    Matcher m = entry.getKey().matcher(line);
                    if (m.find()) {
                        metadata.add(entry.getValue(), m.group(1));
                    }
                }
            }
        }
    }
}
