/*
 * Stand-in server: the stored files the modules generate (exports, written as .xlsx and .docx by
 * Apache POI) and their download (SharedApi takes the uploads).
 */
package server;

import com.alibaba.fastjson.JSONObject;

import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import server.StandInServer.ApiError;
import server.StandInServer.Call;

class Records {
    /** GET {base}/files/{id}/{name}: a stored file. */
    static Object download(Data d, Call c) throws Exception {
        String key = java.net.URLDecoder.decode(c.path.substring((StandInServer.CONTEXT + "/files/").length()), "UTF-8");
        byte[] bytes = d.files.get(key);
        if (bytes == null) throw new ApiError("404", "文件不存在");
        return new StandInServer.Raw(bytes, "application/octet-stream");
    }

    /**
     * Keeps a generated file among the stored files and answers as DownloadInfoBean: its name (the
     * app adds the suffix), its bytes in Base64 and its address.
     */
    private static JSONObject file(Data d, Call c, String name, byte[] bytes) throws Exception {
        String id = d.newId();
        d.files.put(id + "/" + name, bytes);
        JSONObject o = new JSONObject(true);
        o.put("fileName", name);
        o.put("fileByte", Base64.getEncoder().encodeToString(bytes));
        o.put("fileUrl", c.base() + "/files/" + id + "/" + URLEncoder.encode(name, "UTF-8").replace("+", "%20"));
        return o;
    }

    /**
     * An export the app saves as .xlsx (Apache POI): a workbook of one sheet, the header row (its
     * names between commas), then the rows; numbers go in as numbers.
     */
    static JSONObject excel(Data d, Call c, String name, String header, List<Object[]> rows) throws Exception {
        try (XSSFWorkbook book = new XSSFWorkbook()) {
            Sheet sheet = book.createSheet(WorkbookUtil.createSafeSheetName(name));
            List<Object[]> all = new ArrayList<>(rows);
            all.add(0, header.split(","));
            for (Object[] values : all) {
                Row row = sheet.createRow(sheet.getPhysicalNumberOfRows());
                for (Object v : values) {
                    Cell cell = row.createCell(Math.max(row.getLastCellNum(), 0));
                    if (v instanceof Number) cell.setCellValue(((Number) v).doubleValue());
                    else cell.setCellValue(text(v));
                }
            }
            return file(d, c, name, bytes(book));
        }
    }

    /** A one-series chart (Data.chart) as .xlsx: a row of name and count per slice or bar. */
    static JSONObject chart(Data d, Call c, String name, JSONObject chart) throws Exception {
        List<Object[]> rows = new ArrayList<>();
        for (Object o : chart.getJSONArray("series").getJSONObject(0).getJSONArray("data")) {
            JSONObject v = (JSONObject) o;
            rows.add(new Object[]{v.getString("name"), v.getBigDecimal("value")});
        }
        return excel(d, c, name, "名称,数量", rows);
    }

    /**
     * An export the app saves as .docx (Apache POI): the title, then a paragraph "field: value" per
     * field; a field that holds records (such as the steps) gives each of them numbered, a paragraph
     * per field.
     */
    static JSONObject word(Data d, Call c, String name, String title, Map<String, ?> fields) throws Exception {
        try (XWPFDocument doc = new XWPFDocument()) {
            XWPFRun run = doc.createParagraph().createRun();
            run.setBold(true);
            run.setText(title);
            paragraphs(doc, fields);
            return file(d, c, name, bytes(doc));
        }
    }

    /** A .docx of one row of a list's export: a paragraph per column name (header, between commas) and value. */
    static JSONObject word(Data d, Call c, String name, String title, String header, Object[] values) throws Exception {
        JSONObject fields = new JSONObject(true);
        String[] names = header.split(",");
        for (int i = 0; i < names.length; i++) fields.put(names[i], values[i]);
        return word(d, c, name, title, fields);
    }

    private static void paragraphs(XWPFDocument doc, Map<String, ?> fields) {
        for (Map.Entry<String, ?> e : fields.entrySet()) {
            Object v = e.getValue();
            if (v instanceof List && !((List<?>) v).isEmpty() && ((List<?>) v).get(0) instanceof Map) {
                int i = 0;
                for (Object o : (List<?>) v) {
                    doc.createParagraph().createRun().setText(++i + ".");
                    paragraphs(doc, (Map<String, ?>) o);
                }
            } else {
                doc.createParagraph().createRun().setText(e.getKey() + ": " + text(v));
            }
        }
    }

    /** A value as text: nothing for null, a code or department by its name. */
    private static String text(Object v) {
        return v == null ? "" : v instanceof JSONObject ? String.valueOf(((JSONObject) v).get("name")) : String.valueOf(v);
    }

    private static byte[] bytes(POIXMLDocument doc) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.write(out);
        return out.toByteArray();
    }
}
