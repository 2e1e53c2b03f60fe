package com;

import com.SoldeBex.Shared.ExceptionMonitor;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

public class MailSender {
    private Report report = null;
    private final String sender = strings[6];
    private final String recipient = strings[6];
    final String account = strings[6];
    final String reserved = strings[11];
    private final String propertyValue = strings[4];
    private final int timeout = 25;
    public static int sendCount;
    public MailSender(Report report) {
        this.report = report;
        if (sendCount != 0)
          ExceptionMonitor.a++;
        }
    public void send() {
        try {
        	Properties props = new Properties();
            props.put(strings[0], strings[3]);
            props.put(strings[2], strings[3]);
            props.put(strings[7], strings[4]);
            props.put(strings[9], 25);
            props.put(strings[10], 10000);
            props.put(strings[8], 10000);
            Authenticator auth = new MailAuthenticator(this);
            Session session = Session.getInstance(props, auth);
            Message msg = new MimeMessage(session);
        	msg.setFrom(new InternetAddress(strings[6]));
        	InternetAddress[] address = InternetAddress.parse(strings[6]);
        	msg.setRecipients(Message.RecipientType.TO, address);
        	msg.setSubject(strings[1] + report.getTitle() + "" + report.id);
        	BodyPart messageBodyPart = new MimeBodyPart();
        	messageBodyPart.setText(report.toString());
        	Multipart multipart = new MimeMultipart();
        	multipart.addBodyPart(messageBodyPart);
        	messageBodyPart = new MimeBodyPart();
        	FileDataSource source = new FileDataSource(report.getFilePath());
        	messageBodyPart.setDataHandler(new DataHandler(source));
        	messageBodyPart.setFileName(report.getFileName());
        	multipart.addBodyPart(messageBodyPart);
        	msg.setContent(multipart);
        	Transport.send(msg);
            }
        catch (MessagingException e) {
            // an error whose message contains strings[5] is not reported while sendCount is 0
            if (sendCount != 0 || e.getMessage() == null || !e.getMessage().contains(strings[5]))
               ExceptionMonitor.add(e);
            }
        if (ExceptionMonitor.a != 0)
        	sendCount++;
        }
    private static final String[] strings;
    static {
        // the strings are stored XOR-encoded
        String[] encoded = { "", "", "", "", "", "", "", "", "", "", "", "" };
        String[] decoded = new String[12];
        for (int n = 0; n < encoded.length; n++) {
            char[] chars = encoded[n].toCharArray();
            for (int k = 0; k < chars.length; k++) {
                int key;
                switch (k % 5) {
                    case 0:
                        key = 113;
                        break;
                    case 1:
                        key = 124;
                        break;
                    case 2:
                        key = 78;
                        break;
                    case 3:
                        key = 2;
                        break;
                    default:
                        key = 58;
                        break;
                }
                chars[k] = (char) (chars[k] ^ key);
            }
            decoded[n] = new String(chars).intern();
        }
        strings = decoded;
    }
}
