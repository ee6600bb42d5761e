package se;

import com.vivo.pay.base.secard.cards.SeChannel;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the phone's secure element (a device, not rebuilt here). It answers APDUs from a
 * card image: a text file with one answer a line, "AID COMMAND RESPONSE" in hex; blank lines and
 * everything from # on are left out. A SELECT by name of an AID that has lines answers 9000 and
 * makes it the current application (6A82 for any other AID); any other APDU is answered from the
 * current application's line for that exact command, or with 6A82 where there is none.
 */
public class CardImageSe implements SeChannel {

    private final Map<String, Map<String, String>> answers = new HashMap<>();
    private Map<String, String> current;

    public CardImageSe(Path image) throws IOException {
        for (String line : Files.readAllLines(image)) {
            String[] fields = line.replaceAll("#.*", "").trim().split("\\s+");
            if (fields.length == 3) {
                answers.computeIfAbsent(fields[0], aid -> new HashMap<>()).put(fields[1], fields[2]);
            }
        }
    }

    @Override
    public String transmit(String apdu) {
        if (apdu.startsWith("00A40400")) {
            current = answers.get(apdu.substring(10));
            return current == null ? "6A82" : "9000";
        }
        String response = current == null ? null : current.get(apdu);
        return response == null ? "6A82" : response;
    }
}
