package com;

import javax.mail.Authenticator;
import javax.mail.PasswordAuthentication;

/**
 * Gives the mail session the account and password of the sender that made it.
 */
class MailAuthenticator extends Authenticator {
    final MailSender sender;

    MailAuthenticator(MailSender sender) {
        this.sender = sender;
    }

    @Override
    protected PasswordAuthentication getPasswordAuthentication() {
        return new PasswordAuthentication(sender.account, sender.reserved);
    }
}
