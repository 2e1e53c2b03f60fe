/*
 * Sends one email per sendReport call through JavaMail. It builds a session from property
 * constants with a CredentialsAuthenticator given this instance. The message has a subject made
 * from a prefix, the report title and the report id, a text part from report.toString() and a
 * second part that attaches the report file. MessagingExceptions are logged unless the attempt is
 * not a retry and the message contains a given text. A static retrying flag links instances: each
 * send flips it when ErrorLog.count is non-zero, and constructing an instance while it is set
 * increments that count.
 */
package com;

import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.FileDataSource;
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

public class MailSender
{
    /**
     * Source of the subject title and id, the body text and the attachment file and name.
     */
    private AppSettings report = null;

    private final String user = strings[1];

    private final String password = strings[1];

    private final String host = strings[2];

    private final String sender = strings[1];

    private final String protocol = strings[0];

    private final int port = 25;

    public MailSender( final AppSettings report )
    {
        this.report = report;
        // While a retry is pending, this raises ErrorLog.count, which stops the toggle at the end
        // of sendReport from returning early.
        if( retrying ) ErrorLog.count++;
    }

    /**
     * Static, so every instance shares it.
     */
    public static boolean retrying = false;

    public void sendReport()
    {
        try
        {
            Properties props = new Properties();

            props.put( strings[3], strings[9]);
            props.put( strings[7], strings[9] );

            props.put( strings[4], host );
            // The port goes into the properties as an Integer, not a String.
            props.put( strings[8], port );

            props.put( strings[6], 10000 );
            props.put( strings[11], 10000 );

            // getInstance creates a fresh session on each call, built from these properties.
            Session session = Session.getInstance( props, new CredentialsAuthenticator( this ) );

            Message msg = new MimeMessage( session );

            msg.setFrom( new InternetAddress( sender ) );

            msg.setRecipients( Message.RecipientType.TO, InternetAddress.parse( user ) );

            msg.setSubject( strings[10] + report.getTitle() + "" + report.id );

            BodyPart messageBodyPart = new MimeBodyPart();

            messageBodyPart.setText( report.toString() );

            Multipart multipart = new MimeMultipart();

            multipart.addBodyPart( messageBodyPart );

            messageBodyPart = new MimeBodyPart();

            FileDataSource source = new FileDataSource( report.getAttachmentFile() );

            messageBodyPart.setDataHandler( new DataHandler( source ) );

            messageBodyPart.setFileName( report.getAttachmentName() );

            multipart.addBodyPart( messageBodyPart );

            msg.setContent( multipart );

            Transport.send( msg );
        }
        catch( MessagingException e )
        {
            // When retrying is false, an exception whose message contains strings[5] is not
            // logged. While retrying, every MessagingException is logged.
            if (retrying || !e.getMessage().contains( strings[5] )) ErrorLog.log( e );
        }

        // Reached after both a successful send and a caught failure. With a non-zero count the
        // flag alternates: for example, with count 1 and retrying false, it becomes true. The next
        // instance raises count to 2, and its send flips the flag back to false.
        if ( ErrorLog.count == 0 ) return;

        retrying = !retrying;
    }

    private static final String[] strings = {
        decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" ),
        decode( "" ), decode( "" ), decode( "" ), decode( "" )
    };

    // Reverses the XOR encoding of a string constant
    private static String decode( String str )
    {
        char chrs[] = str.toCharArray();

        for( int i = 0; i < chrs.length; i++ )
        {
            int key;

            switch( i % 5 )
            {
                case 0: key = 28; break;
                case 1: key = 46; break;
                case 2: key = 42; break;
                case 3: key = 49; break;
                default: key = 90; break;
            }

            chrs[i] = (char)( chrs[i] ^ key );
        }

        return new String( chrs ).intern();
    }
}
