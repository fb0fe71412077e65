/*
 * Caches email lists, each of which owns a set of Email rows kept in a second table. Lists come
 * from the service through commonFetchEntitiesWithCredential, with this class as the FetchEntities
 * callback that parses each list and its nested emails. The deep create, update and delete
 * overrides let the base class store the list itself and then keep the child email rows in step.
 * Each email's parent reference is set before the email is written.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.EmailListManager;
import com.brabedex.physicalaccess.managers.impl.helper.CollectionItemDeserializer;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.Email;
import com.brabedex.physicalaccess.models.EmailList;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class EmailListManagerImpl extends BaseCacheableEntityManager<EmailList>
        implements EmailListManager, FetchEntities<EmailList> {
    private final static String LOG_TAG = EmailListManagerImpl.class.getName();
    /**
     * Child-row table for Email, separate from the base class's table for EmailList.
     */
    private final Dao<Email, Integer> emailDao;

    public EmailListManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper)
            throws PersistenceException, IllegalArgumentException {
        super(username, password, acsWebServiceHost, port, UIObjectType.EmailListUIObject, EmailList.class, helper);
        try {
            emailDao = helper.getDao(Email.class);
        } catch (SQLException e) {
            throw new PersistenceException("Error occurred while getting the Dao object.", e);
        }
    }

    @Override
    public synchronized List<EmailList> getEmailLists() throws ACSDataManagementException {
        logMethodEntry(LOG_TAG, new String[0], new Object[0]);
        try {
            return logMethodExitReturn(LOG_TAG,
                    getEntities());
        } catch (ACSDataManagementException ex) {
            logError(LOG_TAG, ex);
            throw ex;
        }
    }

    @Override
    protected DeltaUpdates<EmailList> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
        // This instance is passed as the FetchEntities callback, so deserializeSoapObject and
        // getTotalObjectsCount below are what the helper uses.
        return commonFetchEntitiesWithCredential(revision, "GetEmailLists", "GetEmailListRequest", this);
    }

    @Override
    protected void deepCreateEntity(EmailList entity) throws PersistenceException {
        super.deepCreateEntity(entity);
        if (entity.getEmails() != null) {
            for (Email email : entity.getEmails()) {
                try {
                    // The back-reference is set before saving so the stored email points at its
                    // parent list; deserializeSoapObject does not set it.
                    email.setEmailList(entity);
                    emailDao.createOrUpdate(email);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while creating emails.", e);
                }
            }
        }
    }

    @Override
    protected void deepUpdateEntity(EmailList entity) throws PersistenceException {
        super.deepUpdateEntity(entity);
        // The cached children are deleted first, so the list below replaces them: new ones are
        // created and dropped ones do not stay.
        EmailList cached = getCachedEntity(entity.getId());
        if (cached != null) {
            try {
                emailDao.delete(cached.getEmails());
            } catch (SQLException e) {
                throw new PersistenceException("Error occurred while updating emails.", e);
            }
        }
        if (entity.getEmails() != null) {
            for (Email email : entity.getEmails()) {
                try {
                    email.setEmailList(entity);
                    // createOrUpdate, so emails not already in the table are added too.
                    emailDao.createOrUpdate(email);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while updating emails.", e);
                }
            }
        }
    }

    @Override
    protected void deepDeleteById(int id) throws PersistenceException {
        // Read before the base deletion runs, so the list's emails are taken from the stored copy.
        EmailList entity = getCachedEntity(id);
        super.deepDeleteById(id);
        if (entity.getEmails() != null) {
            for (Email email : entity.getEmails()) {
                try {
                    // Emails are deleted one at a time. A SQLException stops the loop and leaves
                    // any later emails in the table.
                    emailDao.delete(email);
                } catch (SQLException e) {
                    throw new PersistenceException("Error occurred while deleting emails.", e);
                }
            }
        }
    }

    @Override
    public int getTotalObjectsCount() throws ACSDataManagementException {
        // Integer.MAX_VALUE is returned as the total count, and no count request is made to the
        // service.
        return Integer.MAX_VALUE;
    }

    @Override
    public EmailList deserializeSoapObject(SoapObject entitySoapObject) throws ACSDataManagementException {
        // Nested emails are parsed first from the "Emails" child. Each item gets its "Name" and
        // "Email" properties copied into a new Email.
        List<Email> emails = deserializeList(entitySoapObject, "Emails", Email.class, new CollectionItemDeserializer<Email>() {
            @Override
            public void deserialize(SoapObject soapObject, Email entity) throws ACSDataManagementException {
                addToEntity(soapObject, entity, "Name");
                addToEntity(soapObject, entity, "Email");
            }
        });
        EmailList emailList = new EmailList();
        // Property names are case-sensitive: "id" is lower-case while "Name" is capitalized.
        addToEntity(entitySoapObject, emailList, "id");
        addToEntity(entitySoapObject, emailList, "Name");
        emailList.setEmails(emails);
        return emailList;
    }
}
