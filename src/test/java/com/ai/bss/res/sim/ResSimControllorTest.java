/*
 * Drives the SIM endpoints under /res/sim/ through MockMvc against a test database, checking both
 * the JSON reply and the rows left behind. Each test instance tags its ICCIDs with a nanoTime
 * value, so cardsOfThisTest can filter out rows that other tests leave in the shared database.
 * Helpers seed cards straight through the repository (card), post JSON bodies (postJson, search)
 * or upload a text file (importTxt). The tests then assert on the code, message and data fields of
 * the reply.
 */
package com.ai.bss.res.sim;

import com.ai.bss.res.sim.model.SimResInstance;
import com.ai.bss.res.sim.repository.ResSimRepository;

import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.autoconfigure.jdbc.AutoConfigureTestDatabase;
import org.springframework.boot.test.autoconfigure.web.servlet.AutoConfigureMockMvc;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.http.MediaType;
import org.springframework.mock.web.MockMultipartFile;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;

import static org.hamcrest.Matchers.startsWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.multipart;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.content;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.header;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;

@RunWith(SpringRunner.class)
@SpringBootTest(classes = ResSimApp.class)
@AutoConfigureMockMvc
@AutoConfigureTestDatabase
public class ResSimControllorTest {
    /**
     * Ends with a slash, so each endpoint name is appended as is.
     */
    private static final String URL = "/res/sim/";

    @Autowired
    private MockMvc mvc;

    @Autowired
    private ResSimRepository repository;

    //每个测试独有的标记，测试数据互不干扰
    private final String t = Long.toString(System.nanoTime());

    /**
     * Saves a card directly through the repository and returns the generated id. imsi, msisdn and
     * short number are the iccid prefixed with I, M and N, so iccid "X1" gives imsi "IX1". opened
     * must be yyyy-MM-dd, otherwise parse throws ParseException.
     */
    private Long card(String iccid, String status, String opened) throws Exception {
        SimResInstance sim = new SimResInstance();
        sim.setIccid(iccid);
        sim.setImsi("I" + iccid);
        sim.setBingdMsisdn("M" + iccid);
        sim.setShortNum("N" + iccid);
        sim.setSimStatus(status);
        sim.setOpenedDate(new SimpleDateFormat("yyyy-MM-dd").parse(opened));
        return repository.save(sim).getResInsId();
    }

    private ResultActions postJson(String path, String json) throws Exception {
        return mvc.perform(post(URL + path).contentType(MediaType.APPLICATION_JSON).content(json));
    }

    /**
     * Reloads the whole table and keeps rows whose iccid starts with this test's tag, skipping
     * null iccids. It sorts by iccid so suffixes 1, 2, 3 or A, B come back in that order.
     */
    private List<SimResInstance> cardsOfThisTest() {
        return repository.findAll().stream().filter(s -> s.getIccid() != null && s.getIccid().startsWith(t))
                .sorted((a, b) -> a.getIccid().compareTo(b.getIccid())).collect(Collectors.toList());
    }

    /**
     * findById(...).get() throws NoSuchElementException if the row is gone.
     */
    private String status(Long id) {
        return repository.findById(id).get().getSimStatus();
    }

    /**
     * The iccid is the bare tag, so exactly one row belongs to this test, and its opened date must
     * come back as the same calendar day that was posted.
     */
    @Test
    public void saveKeepsTheCard() throws Exception {
        postJson("savaResSim", "{\"iccid\":\"" + t + "\",\"bingdMsisdn\":\"139\",\"simStatus\":\"701022001\",\"openedDate\":\"2021-03-04\"}")
                .andExpect(jsonPath("$.code").value("0"));
        List<SimResInstance> saved = cardsOfThisTest();
        assertEquals(1, saved.size());
        assertEquals("139", saved.get(0).getBingdMsisdn());
        assertEquals("2021-03-04", saved.get(0).getOpenedDate().toString());
    }

    /**
     * The fourth card must survive both deletes, showing that neither the single delete nor the
     * batch delete removes cards beyond the ids it was given.
     */
    @Test
    public void deleteByIdAndBatchRemoveOnlyThoseCards() throws Exception {
        Long one = card(t + "1", "701022001", "2021-03-04");
        Long two = card(t + "2", "701022001", "2021-03-04");
        Long three = card(t + "3", "701022001", "2021-03-04");
        Long kept = card(t + "4", "701022001", "2021-03-04");
        mvc.perform(get(URL + "deleteResSimById").param("resInsId", one.toString())).andExpect(jsonPath("$.code").value("0"));
        assertFalse(repository.existsById(one));
        postJson("deleteBatchSim", "{\"bitchId\":\"" + two + "," + three + "\"}").andExpect(jsonPath("$.code").value("0"));
        assertEquals(kept, cardsOfThisTest().get(0).getResInsId());
        assertEquals(1, cardsOfThisTest().size());
    }

    /**
     * An empty bitchId and a body with no resInsId are both answered with the message 参数为空！; for
     * the status change the test also checks code 10013.
     */
    @Test
    public void emptyIdsAreRefused() throws Exception {
        postJson("deleteBatchSim", "{\"bitchId\":\"\"}").andExpect(jsonPath("$.message").value("参数为空！"));
        postJson("modifyResStatus", "{\"simStatus\":\"701022002\"}")
                .andExpect(jsonPath("$.code").value("10013")).andExpect(jsonPath("$.message").value("参数为空！"));
    }

    /**
     * Card three is seeded but not requested, so a length of 2 shows the batch query returns only
     * the listed ids, with card two, the only one with status 701022002, at index 1. An empty body
     * {} gets code 10013.
     */
    @Test
    public void queryByIdAndBatch() throws Exception {
        Long one = card(t + "1", "701022001", "2021-03-04");
        Long two = card(t + "2", "701022002", "2021-03-04");
        card(t + "3", "701022002", "2021-03-04");
        mvc.perform(get(URL + "querySimByResInsId").param("resInsId", one.toString()))
                .andExpect(jsonPath("$.data.iccid").value(t + "1"));
        postJson("querySimBatchById", "{\"bitchId\":\"" + one + "," + two + "\"}")
                .andExpect(jsonPath("$.data.length()").value(2))
                .andExpect(jsonPath("$.data[1].simStatus").value("701022002"));
        postJson("querySimBatchById", "{}").andExpect(jsonPath("$.code").value("10013"));
    }

    /**
     * criteria is a fragment of JSON key-value pairs without braces, wrapped here together with
     * the page number and size.
     */
    private ResultActions search(String criteria, int page, int size) throws Exception {
        return postJson("listPageSim", "{\"simResInstanceCriteria\":{" + criteria + "},\"pageInfo\":{\"pageNumber\":"
                + page + ",\"pageSize\":" + size + "}}");
    }

    @Test
    public void searchNarrowsByEachCriterionAndPages() throws Exception {
        card(t + "A", "701022001", "2021-03-04");
        card(t + "B", "701022002", "2021-06-01");
        // Dropping the first character means partA is no prefix of any stored field, e.g. the imsi
        // is "I" + t + "A", so a hit needs a contains-style match.
        String partA = (t + "A").substring(1);
        // Each criterion must isolate card A on its own. The status and date criteria are paired
        // with the full tag so that cards from other tests are not counted.
        for (String criteria : new String[]{"\"iccid\":\"" + partA + "\"", "\"imsi\":\"" + partA + "\"",
                "\"bingdMsisdn\":\"" + partA + "\"", "\"shortNum\":\"" + partA + "\"",
                "\"iccid\":\"" + t + "\",\"simStatus\":\"701022001\"",
                "\"iccid\":\"" + t + "\",\"formerOpenedDate\":\"2021-03-01\",\"laterOpenedDate\":\"2021-03-31\""}) {
            search(criteria, 0, 10).andExpect(jsonPath("$.data.totalElements").value(1))
                    .andExpect(jsonPath("$.data.content[0].iccid").value(t + "A"));
        }
        // Page 1 of size 1 over the two tagged cards returns number 1, a total of 2 and one entry,
        // so page numbers start at 0.
        search("\"iccid\":\"" + t + "\"", 1, 1).andExpect(jsonPath("$.data.totalElements").value(2))
                .andExpect(jsonPath("$.data.number").value(1)).andExpect(jsonPath("$.data.content.length()").value(1));
    }

    /**
     * toupdateById returns the stored card. updateById then sends only resInsId, iccid and
     * shortNum, and the test checks that shortNum changed to 600.
     */
    @Test
    public void loadForUpdateThenUpdate() throws Exception {
        Long id = card(t, "701022001", "2021-03-04");
        mvc.perform(get(URL + "toupdateById").param("resInsId", id.toString()))
                .andExpect(jsonPath("$.data.shortNum").value("N" + t));
        postJson("updateById", "{\"resInsId\":" + id + ",\"iccid\":\"" + t + "\",\"shortNum\":\"600\"}")
                .andExpect(jsonPath("$.code").value("0"));
        assertEquals("600", repository.findById(id).get().getShortNum());
    }

    /**
     * Checks the status on one id and the activeDate on another, so the batch change is seen to
     * reach both cards.
     */
    @Test
    public void modifyOneAndBatchStatusSetStatusAndActiveDate() throws Exception {
        Long one = card(t + "1", "701022001", "2021-03-04");
        Long two = card(t + "2", "701022001", "2021-03-04");
        Long three = card(t + "3", "701022001", "2021-03-04");
        postJson("modifyResStatus", "{\"resInsId\":" + one + ",\"simStatus\":\"701022002\"}").andExpect(jsonPath("$.code").value("0"));
        assertEquals("701022002", status(one));
        assertEquals(LocalDate.now().toString(), repository.findById(one).get().getActiveDate().toString());
        postJson("modifyBitchStatus", "{\"bitchId\":\"" + two + "," + three + "\",\"simStatus\":\"701022004\"}")
                .andExpect(jsonPath("$.code").value("0"));
        assertEquals("701022004", status(two));
        assertEquals(LocalDate.now().toString(), repository.findById(three).get().getActiveDate().toString());
    }

    @Test
    public void countByStatus() throws Exception {
        card(t, "701022003", "2021-03-04");
        // The expected count is taken from the whole table, because other tests may leave cards
        // with this status in the shared database.
        long damaged = repository.findAll().stream().filter(s -> "701022003".equals(s.getSimStatus())).count();
        // Cast to int because the JSON number is read back as an Integer, which would not equal a
        // long.
        mvc.perform(get(URL + "queryStatusNum")).andExpect(jsonPath("$.data['701022003']").value((int) damaged));
    }

    /**
     * Sends the text as UTF-8 in a multipart part named "file" to exportSim, with fields in the
     * order MSISDN|ICCID|IMSI|KI|short number|opened date|status.
     */
    private ResultActions importTxt(String text) throws Exception {
        return mvc.perform(multipart(URL + "exportSim").file(new MockMultipartFile("file", "sim.txt", "text/plain", text.getBytes("UTF-8"))));
    }

    @Test
    public void importSkipsHeaderAndMapsStatusWords() throws Exception {
        importTxt("MSISDN|ICCID|IMSI|KI|短号|开户日期|状态\n"
                + "1391|" + t + "1|4601|K|61|2021-03-04|待激活\n1392|" + t + "2|4602|K|62|2021-03-05|已激活\n"
                + "1393|" + t + "3|4603|K|63|2021-03-06|损坏\n1394|" + t + "4|4604|K|64|2021-03-07|销户\n")
                .andExpect(jsonPath("$.code").value("0"));
        List<SimResInstance> cards = cardsOfThisTest();
        assertEquals(4, cards.size());
        assertEquals("1391", cards.get(0).getBingdMsisdn());
        assertEquals("2021-03-05", cards.get(1).getOpenedDate().toString());
        assertEquals("701022001701022002701022003701022004", cards.stream().map(SimResInstance::getSimStatus).collect(Collectors.joining()));
    }

    /**
     * Without a header, the first line counts as data. An empty file is refused with txt文本为空, and
     * a line of only five fields is refused with 参数为空！ and adds no card, so the count stays 1.
     */
    @Test
    public void importWithoutHeaderKeepsFirstLineAndEmptyFileIsRefused() throws Exception {
        importTxt("1391|" + t + "1|4601|K|61|2021-03-04|待激活\n").andExpect(jsonPath("$.code").value("0"));
        assertEquals(1, cardsOfThisTest().size());
        importTxt("").andExpect(jsonPath("$.message").value("txt文本为空"));
        importTxt("1392|" + t + "2|4602|K|62\n").andExpect(jsonPath("$.message").value("参数为空！"));
        assertEquals(1, cardsOfThisTest().size());
    }

    @Test
    public void downloadTemplate() throws Exception {
        mvc.perform(get(URL + "downloadTxt"))
                .andExpect(header().string("Content-Disposition", "attachment;filename=example.txt"))
                .andExpect(content().string(startsWith("MSISDN")));
    }
}
