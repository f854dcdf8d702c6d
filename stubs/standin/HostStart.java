package standin;

import com.adventnet.taskengine.TaskContext;
import com.me.cp.mickey.schedule.CPSyncSchedule;
import com.me.cp.mickey.service.PAMCPService;

/**
 * Stand-in for the host server framework's part: creates and starts the PAMCP service, runs the
 * scheduled sync once, then stops and destroys the service.
 */
public class HostStart {
    public static void main(String[] args) throws Exception {
        PAMCPService service = new PAMCPService();
        service.create(null);
        service.start();
        new CPSyncSchedule().executeTask(new TaskContext());
        service.stop();
        service.destroy();
    }
}
