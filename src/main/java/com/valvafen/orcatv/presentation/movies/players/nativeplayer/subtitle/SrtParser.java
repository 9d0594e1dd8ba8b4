/*
 * parse normalises line endings, then walks the lines with a single index. It skips blank lines,
 * requires a cue number followed by a timing line, and collects text lines up to the next blank
 * line into one Caption. millis turns the timing groups into milliseconds. Any failure throws a
 * FatalParsingException that error builds with a one-based line number.
 */
package com.valvafen.orcatv.presentation.movies.players.nativeplayer.subtitle;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads an SRT file: blocks of a cue number, a "00:00:01,000 --> 00:00:02,500" timing line and
 * text lines, separated by blank lines.
 */
public final class SrtParser {
    /**
     * Hours may have any number of digits, and either a comma or a dot may come before the
     * milliseconds. Anything after the end time is ignored. Groups 1 to 4 hold the start time and
     * groups 5 to 8 the end time.
     */
    private static final Pattern TIMING = Pattern.compile(
            "(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3})\\s*-->\\s*(\\d+):(\\d{2}):(\\d{2})[,.](\\d{3}).*");

    private SrtParser() {
    }

    /**
     * A block that does not start with a cue number and a timing line, or a file without any cue,
     * raises FatalParsingException.
     */
    public static List<Caption> parse(String srt) throws FatalParsingException {
        List<Caption> captions = new ArrayList<>();
        // Removes a byte-order mark and turns CRLF and lone CR into LF, so files from any platform
        // split the same way.
        String[] lines = srt.replace("\uFEFF", "").replace("\r\n", "\n").replace('\r', '\n').split("\n");
        int i = 0;
        while (i < lines.length) {
            if (lines[i].trim().isEmpty()) {
                i++;
                continue;
            }
            if (!lines[i].trim().matches("\\d+")) {
                throw error("Line " + (i + 1) + ": cue number expected");
            }
            i++;
            // A cue number on the last line is matched against an empty string, so it fails as a
            // missing timing line instead of reading past the array.
            Matcher timing = TIMING.matcher(i < lines.length ? lines[i].trim() : "");
            if (!timing.matches()) {
                throw error("Line " + (i + 1) + ": timing expected");
            }
            i++;
            StringBuilder text = new StringBuilder();
            while (i < lines.length && !lines[i].trim().isEmpty()) {
                if (text.length() > 0) {
                    // Lines of multi-line cue text are joined with <br>, so the HTML keeps the
                    // line breaks.
                    text.append("<br>");
                }
                text.append(lines[i].trim());
                i++;
            }
            // Group 1 gives the start time and group 5 the end time.
            captions.add(new Caption(millis(timing, 1), millis(timing, 5), text.toString()));
        }
        if (captions.isEmpty()) {
            throw error("No subtitle found");
        }
        return captions;
    }

    private static long millis(Matcher m, int group) {
        // Example: 01:02:03,456 gives 3600000 + 120000 + 3000 + 456 = 3723456 ms.
        return Long.parseLong(m.group(group)) * 3600000L + Long.parseLong(m.group(group + 1)) * 60000L
                + Long.parseLong(m.group(group + 2)) * 1000L + Long.parseLong(m.group(group + 3));
    }

    private static FatalParsingException error(String message) {
        FatalParsingException e = new FatalParsingException();
        e.message = message;
        return e;
    }
}
