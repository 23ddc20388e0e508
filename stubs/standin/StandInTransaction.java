// Part of the stand-in hosts (stand-in for a Zentelio store client's POS transaction, which cannot be had): one sale a
// register submitted, with its items, and how it ended (completed, or broken with the reason).
package standin;

import com.zentelio.cr.transaction.ITransaction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class StandInTransaction implements ITransaction {
    private static final long serialVersionUID = 1L;

    private final String id;
    private final Date submitDate;
    private final List<String> items;
    private String status = "PENDING";
    private Date endDate;
    private String failureReason;

    public StandInTransaction(String id, Date submitDate, List<String> items) {
        this.id = id;
        this.submitDate = submitDate;
        this.items = new ArrayList<String>(items);
    }

    public String getId() {
        return id;
    }

    public Date getSubmitDate() {
        return submitDate;
    }

    public int getItemCount() {
        return items.size();
    }

    public void complete() {
        status = "COMPLETED";
        endDate = new Date();
    }

    /** The transaction failed and is kept as a broken transaction. */
    public void fail(String reason) {
        status = "BROKEN";
        endDate = new Date();
        failureReason = reason;
    }

    public String toString() {
        return "Transaction " + id + " (" + status + ", submitted " + submitDate + ", " + items.size() + " items"
                + (failureReason != null ? ", " + failureReason : "") + ")";
    }
}
