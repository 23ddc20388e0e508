package com.zentelio.cr.transaction;

import java.io.Serializable;
import java.util.Date;

/**
 * A POS transaction; the console sees the broken ones a client holds.
 */
public interface ITransaction extends Serializable {

    /** When the transaction was submitted. */
    Date getSubmitDate();
}
