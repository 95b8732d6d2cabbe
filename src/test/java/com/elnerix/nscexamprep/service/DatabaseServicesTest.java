/*
 * Robolectric tests exercise the Subject, Year, SubjectTopic and QuestionPaper services against
 * the app's local database. They check the lookups the screens use, sort orders, paper filters, id
 * assignment on create, cache refresh and dropping the tables. Each service is opened with
 * init(context) in @Before before any call. paper() builds a QuestionPaper with all of its columns
 * set, and FireBaseServicesTest reuses it.
 */
package com.elnerix.nscexamprep.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.elnerix.nscexamprep.models.QuestionPaper;
import com.elnerix.nscexamprep.models.Subject;
import com.elnerix.nscexamprep.models.SubjectTopic;
import com.elnerix.nscexamprep.models.Year;

import database.DaoSession;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DatabaseServicesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final SubjectService subjects = new SubjectService();
    private final YearService years = new YearService();
    private final SubjectTopicService topics = new SubjectTopicService();
    private final QuestionPaperService papers = new QuestionPaperService();

    @Before
    public void openServices() {
        subjects.init(context);
        years.init(context);
        topics.init(context);
        papers.init(context);
    }

    /**
     * The download url is "q" plus the question, so question 4 gets "q4", which
     * FireBaseServicesTest expects in its node paths. Difficulty 2 marks a paper as evil for the
     * evil filters tested below.
     */
    static QuestionPaper paper(long year, long subject, long topic, String paper, long question, long difficulty) {
        QuestionPaper qp = new QuestionPaper();
        qp.setYearid(year);
        qp.setSubjectid(subject);
        qp.setTopicid(topic);
        qp.setPaper(paper);
        qp.setQuestion(question);
        qp.setDownloadurl("q" + question);
        qp.setDifficultystatus(difficulty);
        qp.setAvailablestatus(0L);
        qp.setRelevantstatus(1L);
        qp.setInfomessage("");
        qp.setCreated(1L);
        return qp;
    }

    /**
     * Reduces papers to their question numbers, so the order of a query's result can be compared
     * as a list.
     */
    private static List<Long> questions(List<QuestionPaper> list) {
        List<Long> result = new ArrayList<>();
        for (QuestionPaper qp : list) {
            result.add(qp.getQuestion());
        }
        return result;
    }

    @Test
    public void subjectsYearsAndTopicsAreFoundTheWayTheScreensAskForThem() {
        Subject physics = new Subject();
        physics.setName("Physics");
        physics.setCreated(1L);
        subjects.create(physics);
        Long physicsId = subjects.findByName("Physics").getId();
        assertNotNull(physicsId);

        years.create(new Year(physicsId, "2018", "Nov", 1L, 1L));
        years.create(new Year(physicsId, "2019", "Nov", 0L, 1L));
        // This year belongs to another subject id. findBySubject must skip it, while
        // findByNameList and findByDownloadStatus count it.
        years.create(new Year(physicsId + 1, "2019", "Nov", 1L, 1L));
        List<Year> physicsYears = years.findBySubject(physicsId);
        assertEquals(2, physicsYears.size());
        assertEquals("2019", physicsYears.get(0).getName()); // newest year first
        assertEquals("2018", physicsYears.get(1).getName());
        assertEquals(physicsId, years.findByNameSubject("2019", physicsId).getSubjectid());
        assertEquals(2, years.findByNameList("2019").size());
        // The 2 downloaded years are physics 2018 and the other subject's 2019, and physics 2019
        // has download status 0.
        assertEquals(2, years.findByDownloadStatus(1L).size());

        topics.create(new SubjectTopic(physicsId, "Momentum", "Force, Energy and Momentum", 1L));
        topics.create(new SubjectTopic(physicsId, "Energy", "Force, Energy and Momentum", 1L));
        assertEquals(2, topics.findByWeightage("Force, Energy and Momentum").size());
        assertEquals("Energy", topics.findAll().get(0).getName()); // by name, A to Z
        SubjectTopic momentum = topics.findByNameSubject("Momentum", physicsId);
        assertEquals("Force, Energy and Momentum", momentum.getWeightage_name());

        topics.deleteByKey(momentum.getId());
        assertNull(topics.findByNameSubject("Momentum", physicsId));
        assertEquals(1, topics.countAll());
    }

    @Test
    public void papersAreFilteredByYearSubjectPaperRelevanceEvilsAndDuplicates() {
        // The arguments are year, subject, topic, paper, question and difficulty. Three rows are
        // evil, one is under paper "2", one is irrelevant and one is in year 2.
        papers.create(paper(1, 1, 7, "1", 3, 2));
        papers.create(paper(1, 1, 7, "1", 1, 0));
        papers.create(paper(1, 1, 8, "2", 2, 2));
        QuestionPaper irrelevant = paper(1, 1, 8, "1", 2, 1);
        irrelevant.setRelevantstatus(0L);
        papers.create(irrelevant);
        papers.create(paper(2, 1, 7, "1", 4, 2));

        // The result is in question order, and the irrelevant question 2 is included. Paper "2"
        // and year 2 are left out.
        assertEquals(List.of(1L, 2L, 3L), questions(papers.findByYearSubjectPaper(1L, 1L, "1")));
        // Relevance "1" drops the irrelevant question 2 and leaves questions 1 and 3.
        assertEquals(List.of(1L, 3L), questions(papers.findByYearSubjectPaperRelevant(1L, 1L, "1", "1")));
        // Evils span all years and papers: q3, paper 2's q2 and year 2's q4 make 3.
        assertEquals(3, papers.findAllEvils().size());
        assertEquals(List.of(3L), questions(papers.findByPaperEvilsYear("1", 1L)));
        assertEquals(List.of(3L, 1L), questions(papers.findByTopicPreCapsStatus(7L, "1", 2L, 3L)));
        // Topic 7's evils across years are q3 in year 1 and q4 in year 2.
        assertEquals(2, papers.findByTopicAndEvils(7L).size());

        // The question is matched as a string, so "3" under paper "1" is found, while the same
        // question under paper "2" does not exist.
        assertNotNull(papers.findDuplication(1L, 1L, 7L, "1", "3"));
        assertNull(papers.findDuplication(1L, 1L, 7L, "2", "3"));

        QuestionPaper first = papers.findByYearSubjectPaper(1L, 1L, "1").get(0);
        papers.deleteByKey(first.getId());
        // Five papers were created and one was deleted, which leaves 4.
        assertEquals(4, papers.countAll());
        assertNull(papers.findById(first.getId()));
    }

    @Test
    public void rowsStoredWithoutAnIdOrAnOptionalTextGetTheirIdAndCanBeUpdated() {
        Subject unnamed = new Subject();
        unnamed.setCreated(1L);
        // create stores the generated id back into the object, so the later update and the
        // findByName comparison work on the same row.
        subjects.create(unnamed);
        unnamed.setName("Physics");
        subjects.update(unnamed);
        assertEquals(unnamed.getId(), subjects.findByName("Physics").getId());

        // A null month is accepted, and updating the download status afterwards still finds the
        // row by id.
        Year year = new Year(unnamed.getId(), "2019", null, 0L, 1L);
        years.create(year);
        year.setDownloadstatus(1L);
        years.update(year);
        assertEquals(Long.valueOf(1), years.findById(year.getId()).getDownloadstatus());

        SubjectTopic topic = new SubjectTopic(unnamed.getId(), null, null, 1L);
        topics.create(topic);
        topic.setName("Momentum");
        topics.update(topic);
        assertEquals("Momentum", topics.findById(topic.getId()).getName());

        QuestionPaper noUrlYet = paper(year.getId(), unnamed.getId(), topic.getId(), "1", 1, 0);
        noUrlYet.setDownloadurl(null);
        noUrlYet.setInfomessage(null);
        papers.create(noUrlYet);
        noUrlYet.setDifficultystatus(2L);
        papers.update(noUrlYet);
        // The refresh makes the next read come from the table, so the null url and the new
        // difficulty are checked as stored.
        DaoSession.refresh();
        assertEquals(Long.valueOf(2), papers.findById(noUrlYet.getId()).getDifficultystatus());
        assertNull(papers.findById(noUrlYet.getId()).getDownloadurl());
    }

    @Test
    public void refreshShowsARowThatAnotherServiceUpdated() {
        papers.create(paper(1, 1, 7, "1", 1, 0));
        QuestionPaper cached = papers.findByYear(1L).get(0);

        QuestionPaperService other = new QuestionPaperService();
        other.init(context);
        QuestionPaper changed = other.findById(cached.getId());
        changed.setDifficultystatus(2L);
        other.update(changed);

        // Until refresh, papers still returns its cached entity with difficulty 0, even though
        // other has stored 2.
        assertEquals(Long.valueOf(0), papers.findByYear(1L).get(0).getDifficultystatus());
        DaoSession.refresh();
        assertEquals(Long.valueOf(2), papers.findByYear(1L).get(0).getDifficultystatus());
    }

    @Test
    public void dropTablesEmptiesAndRecreatesTheTables() {
        papers.create(paper(1, 1, 7, "1", 1, 0));
        years.create(new Year(1L, "2019", "Nov", 1L, 1L));

        // The tables are dropped and recreated, so the services keep working without another init,
        // as the year created afterwards shows.
        AppService.dropTables(context);

        assertEquals(0, papers.countAll());
        assertEquals(0, years.countAll());
        years.create(new Year(1L, "2020", "Nov", 1L, 1L));
        assertEquals(1, years.findAll().size());
    }
}
