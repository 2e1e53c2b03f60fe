package com;

import java.io.File;

/**
 * A report that MailSender sends: its title and id make the subject, its text the body,
 * and the file at its path goes along as the attachment.
 */
public class Report {
    public String id = "";
    public String title = "";
    public String text = "";
    public String filePath = "";

    public String getTitle() {
        return title;
    }

    public String getFilePath() {
        return filePath;
    }

    public String getFileName() {
        return new File(filePath).getName();
    }

    @Override
    public String toString() {
        return text;
    }
}
