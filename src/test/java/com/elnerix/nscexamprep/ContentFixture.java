/*
 * Stores catalog rows through the app's own services and writes question folders under the
 * external files directory, in the layout the screens read. Each create method stores a row and
 * reads it back by its natural key, so the caller gets the row with its stored id. The zip server
 * lets a test serve year content over local HTTP.
 */
package com.elnerix.nscexamprep;

import android.content.Context;

import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.service.QuestionPaperService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.SubjectTopicService;
import com.elnerix.nscexamprep.service.YearService;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Catalog rows in the app's database and question folders in its storage, as a download leaves them. */
public class ContentFixture {

    public final Context context;
    public final SubjectService subjects = new SubjectService();
    public final YearService years = new YearService();
    public final SubjectTopicService topics = new SubjectTopicService();
    public final QuestionPaperService papers = new QuestionPaperService();

    /**
     * Every service is given the context here, before any create or find call on it.
     */
    public ContentFixture(Context context) {
        this.context = context;
        subjects.init(context);
        years.init(context);
        topics.init(context);
        papers.init(context);
    }

    public Subject subject(String name) {
        Subject subject = new Subject();
        subject.setName(name);
        subject.setCreated(1L);
        subjects.create(subject);
        // The row is read back by name because the id is assigned when it is stored; two subjects
        // with the same name would make this lookup ambiguous.
        return subjects.findByName(name);
    }

    public Year year(Subject subject, String name, long downloaded, long version) {
        Year year = new Year(subject.getId(), name, "Nov", downloaded, 1L);
        year.setVersion(version);
        years.create(year);
        // The version is set before create, so it is stored with the row; a test can still clear
        // it afterwards and update the row.
        return years.findByNameSubject(name, subject.getId());
    }

    public SubjectTopic topic(Subject subject, String name, String weightage) {
        topics.create(new SubjectTopic(subject.getId(), name, weightage, 1L));
        return topics.findByNameSubject(name, subject.getId());
    }

    /** A paper of the year, with its folder holding index.html and question.png. */
    public QuestionPaper paper(Subject subject, Year year, SubjectTopic topic, String paper, long question) {
        QuestionPaper qp = new QuestionPaper();
        qp.setYearid(year.getId());
        qp.setSubjectid(subject.getId());
        qp.setTopicid(topic.getId());
        qp.setPaper(paper);
        qp.setQuestion(question);
        // For paper "1" and question 1 this gives "p1q1", which is also the folder name below.
        qp.setDownloadurl("p" + paper + "q" + question);
        qp.setProgress(0L);
        qp.setDifficultystatus(0L);
        qp.setAvailablestatus(1L);
        qp.setCompleted_status(0L);
        qp.setInfostatus(0L);
        qp.setRelevantstatus(1L);
        qp.setInfomessage("");
        qp.setCreated(1L);
        papers.create(qp);
        // For Physics, year 2019 and "p1q1", the folder is
        // ".NscExamPrep/NSC_Content/Physics/2019/p1q1/".
        String folder = ".NscExamPrep/NSC_Content/" + subject.getName() + "/" + year.getName() + "/" + qp.getDownloadurl() + "/";
        write(folder + "index.html", "<html><body>Question " + question + "</body></html>");
        // The empty text is not written as is; write() turns it into a real PNG.
        write(folder + "question.png", "");
        // A paper number holds several questions, so the row is found by matching the question
        // among the rows for that year, subject and paper.
        List<QuestionPaper> found = papers.findByYearSubjectPaper(year.getId(), subject.getId(), paper);
        for (QuestionPaper candidate : found) {
            if (candidate.getQuestion() == question) {
                return candidate;
            }
        }
        throw new IllegalStateException("paper not stored");
    }

    /** Writes a file under the app's external files directory; an empty text for a .png writes a small image. */
    public File write(String path, String text) {
        File file = new File(context.getExternalFilesDir(null), path);
        // Creates the folders that are missing; existing ones are left as they are.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // For a .png the text is ignored and a 40 by 30 image of one colour is encoded
            // instead, so image decoders get a valid file.
            if (path.endsWith(".png")) {
                android.graphics.Bitmap image = android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888);
                image.eraseColor(0xFF3366CC);
                image.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
            } else {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return file;
    }

    /** Serves a zip of the given names and texts on 127.0.0.1 at path; the caller stops the server. */
    public static HttpServer serveZip(String path, String... namesAndTexts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // The arguments must come in name/text pairs, and each entry holds its text as UTF-8.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                zip.putNextEntry(new ZipEntry(namesAndTexts[i]));
                zip.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
            }
        }
        // The zip is built once, before the server starts, and every request gets the same bytes.
        final byte[] body = bytes.toByteArray();
        // Port 0 lets the system pick a free port; callers read it back from getAddress().
        HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext(path, exchange -> {
            // The exact length is sent, so the client knows where the body ends.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        http.start();
        // The server runs until the caller calls stop.
        return http;
    }
}
