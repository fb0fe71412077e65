/*
 * Manages card records held by the access control web service, keeping a local database copy
 * through the inherited caching manager. Each public read or write wraps an inherited helper
 * (getEntities, getCachedEntity, commonAddEntity, commonModifyEntity, commonDeleteEntity) with
 * entry, exit and error logging, and rethrows any logged exception unchanged. The class passes
 * itself to the add, modify and fetch helpers, so its serializeEntity and deserializeSoapObject
 * define the SOAP layout. In that layout a Card object holds card-level properties plus a nested
 * "credential" object with identity, access-group and validity properties. Lookup by card number
 * queries the local DAO directly.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.CardManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.Card;
import com.brabedex.physicalaccess.models.DeltaUpdates;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * Implements FetchEntities and SoapSerializer so that it can hand itself as the "this" argument to
 * the inherited common add, modify and fetch helpers.
 */
public class CardManagerImpl extends BaseCacheableEntityManager<Card> implements CardManager, FetchEntities<Card>, SoapSerializer<Card> {

	/**
	 * Fully qualified class name, used as the tag for every log call in this class.
	 */
	private static final String LOG_TAG = CardManagerImpl.class.getName();
	
	public CardManagerImpl(String username, String password, 
			String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) 
					throws PersistenceException, IllegalArgumentException{
		// UIObjectType.CardUIObject and Card.class tell the shared base which object type and
		// table this manager handles.
		super(username, password, acsWebServiceHost, port, UIObjectType.CardUIObject, Card.class, helper);
	}

	/**
	 * Synchronized like the other mutating and listing calls, so a list request cannot interleave
	 * with an add, modify or delete on the same manager.
	 */
	@Override
	public synchronized List<Card> getCards() throws ACSDataManagementException {				
		logMethodEntry(LOG_TAG, new String[] {}, new Object[] {});

		try {
			// The list comes from the inherited getEntities and is logged on the way out; only
			// ACSDataManagementException is caught, logged and rethrown.
			return logMethodExitReturn(LOG_TAG, getEntities());
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}
	
	/**
	 * Unlike the other public methods this one is neither synchronized nor logged; it returns
	 * whatever the inherited cache lookup gives for the id.
	 */
	@Override
	public Card getCard(int id) throws ACSDataManagementException {		
		return getCachedEntity(id);
	}
	
	@Override
	public Card getCardByCardNumber(String cardNumber) throws ACSDataManagementException {	
		// Passes the method name explicitly, whereas the other methods pass only the tag.
		logMethodEntry(LOG_TAG, "getCardByCardNumber", 
				new String[] { "cardNumber" }, new Object[] { cardNumber });

		try {
			// Validation runs before any query; its IllegalArgumentException reaches the outer
			// catch, where it is logged and rethrown.
			validateNotNullOrEmpty(cardNumber, "cardNumber");

			try {
				// When several cards share the number, only the first row returned by the query is
				// used; when none has it, the result is null.
				List<Card> cards = getDao().queryForEq("cardNumber", cardNumber);
				Card entity = cards.isEmpty() ? null : cards.get(0);
				logMethodExitWithReturn(LOG_TAG, "getCardByCardNumber", entity);
				return entity;
			} catch (SQLException e) {
				// SQLException is wrapped so callers see only PersistenceException, which the
				// outer catch then logs and rethrows.
				throw new PersistenceException(
						"Error occurred while getting card with number: " + cardNumber, e);
			}

		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, "getCardByCardNumber", e);
			throw e;
		} catch (PersistenceException e) {
			logError(LOG_TAG, "getCardByCardNumber", e);
			throw e;
		}
	}

	@Override
	public synchronized Card addCard(Card entity) throws ACSDataManagementException {
		logMethodEntry(LOG_TAG,
				new String[] { "entity" }, new Object[] { entity });

		try {
			// "card" is the property name under which the serialized entity is sent, and "AddCard"
			// the web service operation.
			return logMethodExitReturn(LOG_TAG,
					commonAddEntity(entity, "card", "AddCard", this));
		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, e);
			throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	public synchronized Card modifyCard(Card entity) throws ACSDataManagementException {
		logMethodEntry(LOG_TAG,
				new String[] { "entity" }, new Object[] { entity });

		try {
			// Same pattern as addCard, using the ModifyCard operation; the base helper receives
			// this class as serializer.
			return logMethodExitReturn(LOG_TAG,
					commonModifyEntity(entity, "card", "ModifyCard", this));
		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, e);
			throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}
	
	@Override
	public synchronized void deleteCard(int id) throws ACSDataManagementException {
		logMethodEntry(LOG_TAG,
				new String[] { "id" }, new Object[] { id });
		
		try {
			// Delete sends only the id and operation name, so no serializer is passed here.
			commonDeleteEntity(id, "DeleteCard");
			logMethodExit(LOG_TAG);
		} catch (IllegalArgumentException e) {
			logError(LOG_TAG, e);
			throw e;
		} catch (ACSDataManagementException e) {
			logError(LOG_TAG, e);
			throw e;
		}
	}

	/**
	 * Calls the ACS Web Service to fetch all Cards which have a revision
	 * number newer than the specified revision number. 
	 * 
	 * @param revision - the revision number to compute delta updates
	 */
	@Override
	protected DeltaUpdates<Card> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException {
		// Delta fetch goes through the shared helper with the GetCards operation, using this class
		// to turn each returned object into a Card.
		return commonFetchEntities(revision, "GetCards", this);
	}

	/**
	 * Returns the number of Cards recorded on the ACS Web Service.
	 */
	@Override
	public int getTotalObjectsCount() throws ACSDataManagementException {
		// Reads only the card figure from the shared object count result.
		return getObjectCount().getCardCount();
	}

	
	/**
	 * Returns the Card entity of the specified Card {@code SoapObject}.
	 * @throws ACSDataManagementException
	 */
	@Override
	public Card deserializeSoapObject(SoapObject cardObject) throws ACSDataManagementException {

		// The credential part is cast straight to SoapObject, so a reply without a "credential"
		// SoapObject fails here before any field is read.
		SoapObject credentialObj = (SoapObject) cardObject.getProperty("credential");
		final Card card = new Card();
		// The 23 credential-level properties, id through activeTo, are read from the nested object
		// onto the same flat Card.
		addToEntity(credentialObj, card, "id");
		addToEntity(credentialObj, card, "personId");
		addToEntity(credentialObj, card, "specialStandard");
		addToEntity(credentialObj, card, "specialDisability");
		addToEntity(credentialObj, card, "specialCustom0");
		addToEntity(credentialObj, card, "specialCustom1");
		addToEntity(credentialObj, card, "specialCustom2");
		addToEntity(credentialObj, card, "specialCustom3");
		addToEntity(credentialObj, card, "specialCustom4");
		addToEntity(credentialObj, card, "specialCustom5");
		addToEntity(credentialObj, card, "accessType");
		addToEntity(credentialObj, card, "accessGroup1");
		addToEntity(credentialObj, card, "accessGroup2");
		addToEntity(credentialObj, card, "accessGroup3");
		addToEntity(credentialObj, card, "accessGroup4");
		addToEntity(credentialObj, card, "accessGroup5");
		addToEntity(credentialObj, card, "accessGroup6");
		addToEntity(credentialObj, card, "accessGroup7");
		addToEntity(credentialObj, card, "accessGroup8");
		addToEntity(credentialObj, card, "defaultFloor");
		addToEntity(credentialObj, card, "apbExempt");
		addToEntity(credentialObj, card, "activeFrom");
		addToEntity(credentialObj, card, "activeTo");

		// The remaining nine card-level properties come from the outer object itself, not from the
		// credential.
		addToEntity(cardObject, card, "setId");
		addToEntity(cardObject, card, "cardFormat");
		addToEntity(cardObject, card, "cardNumber");
		addToEntity(cardObject, card, "pin");
		addToEntity(cardObject, card, "inputSuppressed");
		addToEntity(cardObject, card, "extendAccess");
		addToEntity(cardObject, card, "pinCommands");
		addToEntity(cardObject, card, "cardIssueLevel");
		addToEntity(cardObject, card, "pinExempt");

		return card;
	}
	
	/**
	 * Returns a SoapObject representation of the specified Card entity.
	 * Sub-entities such as the Credential Entity will be processed and fully
	 * represented as a SoapObject.
	 * @param card the Card entity to transform to a SoapObject
	 * @return a Soap Object representation of the Card entity
	 * @throws ACSDataManagementException
	 */
	@Override
	public SoapObject serializeEntity(Card card) throws ACSDataManagementException {
		// Two objects are built because the wire format splits one flat Card into an outer Card
		// and an inner Credential.
		SoapObject credentialObject = createSoapObject("Credential");
		SoapObject cardObject = createSoapObject("Card");
		
		// The property lists mirror deserializeSoapObject field for field; a field added to one
		// method needs the same entry in the other.
		addToSoap(credentialObject, card, "id");
		addToSoap(credentialObject, card, "personId");
		addToSoap(credentialObject, card, "specialStandard");
		addToSoap(credentialObject, card, "specialDisability");
		addToSoap(credentialObject, card, "specialCustom0");
		addToSoap(credentialObject, card, "specialCustom1");
		addToSoap(credentialObject, card, "specialCustom2");
		addToSoap(credentialObject, card, "specialCustom3");
		addToSoap(credentialObject, card, "specialCustom4");
		addToSoap(credentialObject, card, "specialCustom5");
		addToSoap(credentialObject, card, "accessType");
		addToSoap(credentialObject, card, "accessGroup1");
		addToSoap(credentialObject, card, "accessGroup2");
		addToSoap(credentialObject, card, "accessGroup3");
		addToSoap(credentialObject, card, "accessGroup4");
		addToSoap(credentialObject, card, "accessGroup5");
		addToSoap(credentialObject, card, "accessGroup6");
		addToSoap(credentialObject, card, "accessGroup7");
		addToSoap(credentialObject, card, "accessGroup8");
		addToSoap(credentialObject, card, "defaultFloor");
		addToSoap(credentialObject, card, "apbExempt");
		addToSoap(credentialObject, card, "activeFrom");
		addToSoap(credentialObject, card, "activeTo");

		addToSoap(cardObject, card, "setId");
		addToSoap(cardObject, card, "cardFormat");
		addToSoap(cardObject, card, "cardNumber");
		addToSoap(cardObject, card, "pin");
		addToSoap(cardObject, card, "inputSuppressed");
		addToSoap(cardObject, card, "extendAccess");
		addToSoap(cardObject, card, "pinCommands");
		addToSoap(cardObject, card, "cardIssueLevel");
		addToSoap(cardObject, card, "pinExempt");
		
		// The credential is attached under "credential", the same name deserializeSoapObject
		// reads.
		cardObject.addProperty("credential", credentialObject);
		
		return cardObject;
	}

}
