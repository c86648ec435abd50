/*
 * Runs database work as a queued task: execute fetches the writable database from the push core's
 * helper, calls the subclass's runQuery, then adds any follow-up task to the queue and processes
 * it. A subclass that reads can keep its cursor, which dispose closes if still open.
 */
package com.igexin.push.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.runtime.queue.TaskQueue;
import com.igexin.push.config.PushConfig;
import com.igexin.push.core.PushCore;

public abstract class DatabaseTask extends com.igexin.base.runtime.task.BaseTask {
    private static final String TAG = PushConfig.TAG;
    public SQLiteDatabase database;
    protected Cursor cursor;
    public TaskScheduler task;
    public ContentValues values;


    public DatabaseTask() {
        super(1);
    }

    public abstract void runQuery();

    public DatabaseTask(ContentValues contentValues) {
        super(1);
        this.values = contentValues;
    }


    @Override
    public final int getTaskType() {
        // Every subclass shares this type id, since the method is final.
        return Integer.MIN_VALUE + 8;
    }

    @Override
    public void execute() {
        super.execute();
        // Must be set before runQuery, which reads it from this field.
        this.database = PushCore.getInstance().getDatabaseHelper().getWritableDatabase();
        runQuery();
        // Hand the follow-up task to the queue and let it run
        if (this.task != null) {
            TaskQueue.getInstance().add(this.task);
            TaskQueue.getInstance().process();
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        // Close errors are printed, not rethrown, so dispose still completes.
        if (this.cursor != null && !this.cursor.isClosed()) {
            try {
                this.cursor.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void markDone() {
        // Sets both flags directly without calling the parent's markDone.
        done = true;
        released = true;
    }

    @Override
    protected void initialize() {

    }
}
