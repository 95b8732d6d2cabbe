package app.utils;

import android.app.Activity;

import com.csvreader.CsvReader;
import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;
import com.elnerix.nscexamprep.service.QuestionPaperService;
import com.elnerix.nscexamprep.service.SubjectService;
import com.elnerix.nscexamprep.service.SubjectTopicService;
import com.elnerix.nscexamprep.service.YearService;

import java.io.IOException;

/**
 * Imports catalog rows into the database. Each row is one paper together with its subject, year
 * and topic, which are added the first time a row names them; a row without a topic adds only its
 * subject and year, and one without a question adds no paper. The columns are listed in the README.
 */
public final class DataImporter {

    private DataImporter() {
    }

    /**
     * checkDuplicates: a paper already stored for the same year, subject, topic, paper and
     * question is updated in place (the learner's progress and marks stay) instead of added again.
     */
    public static void importRows(Activity activity, CsvReader csvReader, boolean checkDuplicates) throws IOException {
        SubjectService subjects = new SubjectService();
        subjects.init(activity);
        YearService years = new YearService();
        years.init(activity);
        SubjectTopicService topics = new SubjectTopicService();
        topics.init(activity);
        QuestionPaperService papers = new QuestionPaperService();
        papers.init(activity);
        long now = System.currentTimeMillis();

        csvReader.readHeaders();
        while (csvReader.readRecord()) {
            Subject subject = subjects.findByName(csvReader.get("subject"));
            if (subject == null) {
                subject = new Subject();
                subject.setName(csvReader.get("subject"));
                subject.setCreated(now);
                subjects.create(subject);
                subject = subjects.findByName(subject.getName());
            }
            Year year = years.findByNameSubject(csvReader.get("year"), subject.getId());
            if (year == null) {
                year = new Year(subject.getId(), csvReader.get("year"), csvReader.get("month"),
                        Long.valueOf(csvReader.get("year_downloaded")), now);
                year.setVersion(Long.valueOf(csvReader.get("year_version")));
                years.create(year);
                year = years.findByNameSubject(year.getName(), subject.getId());
            }
            if (csvReader.get("topic").isEmpty()) {
                continue;
            }
            SubjectTopic topic = topics.findByNameSubject(csvReader.get("topic"), subject.getId());
            if (topic == null) {
                topics.create(new SubjectTopic(subject.getId(), csvReader.get("topic"), csvReader.get("weightage"), now));
                topic = topics.findByNameSubject(csvReader.get("topic"), subject.getId());
            }
            if (csvReader.get("question").isEmpty()) {
                continue;
            }
            QuestionPaper paper = checkDuplicates ? papers.findDuplication(year.getId(), subject.getId(),
                    topic.getId(), csvReader.get("paper"), csvReader.get("question")) : null;
            boolean stored = paper != null;
            if (!stored) {
                paper = new QuestionPaper();
                paper.setYearid(year.getId());
                paper.setSubjectid(subject.getId());
                paper.setTopicid(topic.getId());
                paper.setPaper(csvReader.get("paper"));
                paper.setQuestion(Long.valueOf(csvReader.get("question")));
                paper.setProgress(0L);
                paper.setDifficultystatus(0L);
                paper.setCompleted_status(0L);
                paper.setCreated(now);
            }
            paper.setDownloadurl(csvReader.get("downloadurl"));
            paper.setAvailablestatus(Long.valueOf(csvReader.get("available")));
            paper.setRelevantstatus(Long.valueOf(csvReader.get("relevant")));
            paper.setInfostatus(Long.valueOf(csvReader.get("infostatus")));
            paper.setInfomessage(csvReader.get("infomessage"));
            paper.setVersion(year.getVersion());
            if (stored) {
                papers.update(paper);
            } else {
                papers.create(paper);
            }
        }
        csvReader.close();
    }
}
