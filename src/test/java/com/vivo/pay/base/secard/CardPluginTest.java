/*
 * Checks the plug-in end to end against a card image of fixed hex answers. Before each test it
 * writes the image to a fresh temporary file and re-inits CardQueryEngine, whose static state
 * would otherwise carry over, including the failing channel that one test swaps in. The tests
 * cover applet id resolution, balances, base info, record lists and where they stop, HCI events
 * and error paths. Each expected value follows from an image line, so editing a response changes
 * the assertions that read it.
 */
package com.vivo.pay.base.secard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.vivo.pay.base.secard.bean.CardDetailBJT;
import com.vivo.pay.base.secard.bean.CardDetailBean;
import com.vivo.pay.base.secard.bean.CardTransactionBean;
import com.vivo.pay.base.secard.bean.HciData;
import com.vivo.pay.base.secard.cards.CardQueryEngine;
import com.vivo.pay.base.secard.cards.QueryCardLntMot;
import com.vivo.pay.base.secard.exception.SeCardException;
import com.vivo.pay.base.secard.plugin.CardServicePlugin;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import se.CardImageSe;

/**
 * Runs the plug-in as the example joins it: CardServicePlugin's detail map in CardQueryEngine, on
 * the SE stand-in reading a card image written here.
 */
@RunWith(RobolectricTestRunner.class)
public class CardPluginTest {

    /**
     * These are the same instance ids SnBAppCode gives for BJT, LNTMIX, LNTMOT and SZT; every
     * image line is keyed by one of them.
     */
    private static final String BJT = "A00000063201010510009156000014A1";
    private static final String MIX = "5943542E555345525800022058100000";
    private static final String MOT = "A0000006320101055800022058100000";
    private static final String SZT = "535A542E57414C4C45542E454E56";
    // amount 500, type 06, time 20261201083000; amount 5000, type 02; amount 300, type 09
    private static final String REC_1 = "0001000000000001F406112233445566202612010830009000";
    private static final String REC_2 = "00020000000000138802112233445566202611301200009000";
    private static final String REC_3 = "00030000000000012C09112233445566202612020915009000";
    /**
     * A successful read with an all-zero body; the BJT list stops at it, while the mixed card
     * reads past it.
     */
    private static final String EMPTY = "00000000000000000000000000000000000000000000009000";
    private static final List<String> TAGS = Arrays.asList("cardnum", "startdate", "enddate", "enable");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final CardServicePlugin plugin = new CardServicePlugin();

    @Before
    public void loadCards() throws Exception {
        // The MOT card has no select lines; BJT's record 4 is never reached, and SZT's record 2
        // read answers 6A82 because no line matches it.
        File image = folder.newFile("cards.txt");
        Files.write(image.toPath(), Arrays.asList(
                "# record 3 of the first card is empty, record 2 of the last is missing",
                BJT + " 00A4000002ADFA 9000",
                BJT + " 805C030204 000003E89000",
                BJT + " 00B0950000 000000000000000000001100000123456789012320240101203412319000",
                BJT + " 00B201C400 " + REC_1,
                BJT + " 00B202C400 " + REC_2,
                BJT + " 00B203C400 " + EMPTY,
                BJT + " 00B204C400 " + REC_3,
                MIX + " 00A4000002DDF1 9000",
                MIX + " 00A4000002ADF3 9000",
                MIX + " 805C000204 000007D09000",
                MIX + " 00B0950000 000000000000000000000510000000001234567820230601203305319000",
                MIX + " 00B201C400 " + EMPTY,
                MIX + " 00B202C400 " + REC_3,
                MOT + " 805C000204 000005DC9000",
                MOT + " 00B201C400 " + REC_1,
                MOT + " 00B202C400 " + REC_2,
                SZT + " 00A40000021001 9000",
                SZT + " 805C000204 80000BB89000",
                SZT + " 00B0950000 00000000000000000000000000000000C090951520220301203202289000",
                SZT + " 00B201C400 " + REC_1,
                SZT + " 00B203C400 " + REC_2));
        CardQueryEngine.init(plugin.getDetailMap(), new CardImageSe(image.toPath()));
    }

    @Test
    public void resolvesProductAppletIdsToQueryClasses() {
        // The action type picks between the mixed product's two instance ids: 1 gives the mixed id
        // and 2 gives the MOT id.
        assertEquals(BJT, plugin.getAidByCode("BJT", 1));
        assertEquals(MIX, plugin.getAidByCode("LNTMIX", 1));
        assertEquals(MOT, plugin.getAidByCode("LNTMIX", 2));
        assertEquals(SZT, plugin.getAidByCode("SZT", 2));
        // An unknown product applet id resolves to null rather than throwing.
        assertNull(plugin.getAidByCode("UNKNOWN", 2));
        // Action 0 still resolves LNTMOT, and the detail map sends that id to QueryCardLntMot.
        assertEquals(QueryCardLntMot.class, plugin.getDetailMap().get(plugin.getAidByCode("LNTMOT", 0)));
        assertEquals(0, plugin.pluginVersion());
        assertNull(plugin.extend("anything"));
    }

    @Test
    public void readsEachCardsBalance() throws Exception {
        assertEquals("1000", CardQueryEngine.getDetail(BJT, TAGS).getAmount());
        assertEquals("2000", CardQueryEngine.getDetail(MIX, TAGS).getAmount());
        assertEquals("1500", CardQueryEngine.getDetail(MOT, TAGS).getAmount());
        // stored plus 0x80000000
        assertEquals("3000", CardQueryEngine.getDetail(SZT, TAGS).getAmount());
    }

    @Test
    public void readsBaseInfo() throws Exception {
        // This cast holds only because BJT's detail comes back as a CardDetailBJT, which carries
        // the enable flag.
        CardDetailBJT bjt = (CardDetailBJT) CardQueryEngine.getDetail(BJT, TAGS);
        assertEquals(Arrays.asList("1000001234567890123", "20240101", "20341231", "01"),
                Arrays.asList(bjt.getCardNum(), bjt.getStartDate(), bjt.getEndDate(), bjt.getEnable()));
        CardDetailBean mix = CardQueryEngine.getDetail(MIX, TAGS);
        assertEquals(Arrays.asList("5100000000012345678", "20230601", "20330531"),
                Arrays.asList(mix.getCardNum(), mix.getStartDate(), mix.getEndDate()));
        // the last 8 hex characters C0909515, bytes reversed: 0x159590C0
        assertEquals("362123456", CardQueryEngine.getDetail(SZT, TAGS).getCardNum());
        // Asking only for cardnum leaves the other fields null, which shows that the tag list
        // filters what is read.
        assertNull(CardQueryEngine.getDetail(BJT, Arrays.asList("cardnum")).getStartDate());
    }

    @Test
    public void readsRecordsAndAppendsTheMotRecordsToTheMixedCard() throws Exception {
        List<CardTransactionBean> mot = CardQueryEngine.getTransactions(MOT);
        assertEquals("500", mot.get(0).getTransaction_amount());
        // The MOT card keeps the last 10 time characters, unlike BJT's 14 in the next test.
        assertEquals("1201083000", mot.get(0).getTransaction_time());
        assertEquals("0", mot.get(0).getTransaction_status());
        // Types are codes set by the card class: MOT's records 1 and 2 give 2 and 1.
        assertEquals(Arrays.asList("2", "1"), field(mot, CardTransactionBean::getTransaction_type));
        // the mixed card goes on past its empty record 1
        assertEquals(Arrays.asList("300", "500", "5000"), amounts(CardQueryEngine.getTransactions(MIX)));
    }

    @Test
    public void bjtTakesFourteenTimeCharacters() throws Exception {
        assertEquals("20261201083000", CardQueryEngine.getTransactions(BJT).get(0).getTransaction_time());
    }

    @Test
    public void emptyRecordOrFailedReadEndsTheRecordList() throws Exception {
        // BJT stops at its empty record 3, so record 4 never shows; SZT stops at its missing
        // record 2, so record 3 never shows.
        assertEquals(Arrays.asList("500", "5000"), amounts(CardQueryEngine.getTransactions(BJT)));
        assertEquals(Arrays.asList("500"), amounts(CardQueryEngine.getTransactions(SZT)));
    }

    @Test
    public void parsesBjtHciEvent() throws Exception {
        // scene data: marker C1 at 42 and the subway state 01 (entry) at 74, in a 256-character tail
        String data = "0200900006000001F4000003E8" + "0".repeat(16) + "C1" + "0".repeat(30) + "01" + "0".repeat(222);
        HciData hci = CardQueryEngine.parseHci(BJT, data);
        assertEquals(Arrays.asList("500", "1000", "2", "156", BJT),
                Arrays.asList(hci.getAmount(), hci.getBalance(), hci.getTrans_type(), hci.getCurrency(),
                        hci.getInstance_id()));
        assertEquals(2, hci.getScene());
        // Cutting the data to 44 characters keeps the C1 marker but drops the subway state, and
        // the scene falls from 2 to 1.
        assertEquals(1, CardQueryEngine.parseHci(BJT, data.substring(0, 44)).getScene());
    }

    @Test
    public void hciErrorPaths() throws Exception {
        // With 6A82 where the event's status word 9000 was, the parser returns code 4 instead of
        // null.
        assertEquals(4, CardQueryEngine.parseHci(BJT, "02006A8206000001F4000003E8").getCode());
        // A first byte of 03 instead of 02, an empty string, and the SZT card each give null
        // rather than an exception.
        assertNull(CardQueryEngine.parseHci(BJT, "0300900006000001F4000003E8"));
        assertNull(CardQueryEngine.parseHci(BJT, ""));
        assertNull(CardQueryEngine.parseHci(SZT, "0200900006000001F4000003E8"));
    }

    @Test
    public void unknownInstanceIdOrFailingSeThrows() throws Exception {
        // An id missing from the detail map throws before any APDU is sent.
        assertThrows(SeCardException.class, () -> CardQueryEngine.getDetail("A000000000", TAGS));
        // A second reader on the same image file, so the wrapper below can delegate every APDU
        // except the failing ones.
        CardImageSe se = new CardImageSe(folder.getRoot().toPath().resolve("cards.txt"));
        CardQueryEngine.init(plugin.getDetailMap(), apdu -> {
            // Fails every APDU that ends in the MOT id, such as a SELECT by name built by
            // ApduUtil.selectAid.
            if (apdu.endsWith(MOT)) {
                throw new SeCardException("SE failed");
            }
            return se.transmit(apdu);
        });
        // the mixed card keeps its own records when the MOT read fails
        assertEquals(Arrays.asList("300"), amounts(CardQueryEngine.getTransactions(MIX)));
        // Read on its own, the MOT card lets the channel's exception propagate.
        assertThrows(SeCardException.class, () -> CardQueryEngine.getTransactions(MOT));
    }

    /**
     * These helpers project one field of each record so whole lists compare with assertEquals.
     */
    private static List<String> amounts(List<CardTransactionBean> records) {
        return field(records, CardTransactionBean::getTransaction_amount);
    }

    private static List<String> field(List<CardTransactionBean> records, Function<CardTransactionBean, String> getter) {
        List<String> values = new ArrayList<>();
        for (CardTransactionBean record : records) {
            values.add(getter.apply(record));
        }
        return values;
    }
}
