/*
 * Service lifecycle hook whose only real work happens in start, which asks CredentialProvider to
 * update interrupted tasks; create, stop and destroy only log at INFO.
 */
package com.me.cp.mickey.service;

import com.adventnet.mfw.service.Service;
import com.adventnet.persistence.DataObject;
import com.me.cp.CredentialProvider;

import java.util.logging.Level;
import java.util.logging.Logger;

public class PAMCPService implements Service {

    private Logger logger = null;

    public PAMCPService() {
        // The logger is named after the package rather than the class, so it shares its name and
        // configuration with other loggers created the same way in that package.
        logger = Logger.getLogger(this.getClass().getPackage().getName());
    }

    @Override
    public void create(DataObject dataObject) throws Exception {
        logger.log(Level.INFO," PAMCP Create Service Called ");
    }

    @Override
    public void start() throws Exception {
        logger.log(Level.INFO," PAMCP Start Service Called.. ");
        // Not caught here, so an exception from this call propagates out of start to the service
        // framework.
        CredentialProvider.getInstance().updateInterrupedTasks();
    }

    @Override
    public void stop() throws Exception {
        logger.log(Level.INFO," PAMCP Stop Service Called ");
    }

    @Override
    public void destroy() throws Exception {
        logger.log(Level.INFO," PAMCP destroy Service Called ");
    }
}
