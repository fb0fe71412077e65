/*
 * Keeps card formats in step between the ACS web service and a local ORMLite store, building on a
 * cacheable base manager that supplies fetching, caching and row handling. The public get, add,
 * modify and delete calls are synchronized on this instance and log entry, exit and errors. They
 * hand the work to base helpers, passing this object as the FetchEntities and SoapSerializer
 * argument those helpers take. Each card format has eight optional format field slots and eight
 * optional parity bit slots, stored in their own tables. The deep create, update and delete
 * overrides write or remove those child rows around the base class's handling of the card format
 * row.
 */
package com.brabedex.physicalaccess.managers.impl;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.brabedex.physicalaccess.ACSDataManagementException;
import com.brabedex.physicalaccess.PersistenceException;
import com.brabedex.physicalaccess.managers.CardFormatManager;
import com.brabedex.physicalaccess.managers.impl.helper.FetchEntities;
import com.brabedex.physicalaccess.managers.impl.helper.SoapSerializer;
import com.brabedex.physicalaccess.models.CardFormat;
import com.brabedex.physicalaccess.models.DeltaUpdates;
import com.brabedex.physicalaccess.models.FormatField;
import com.brabedex.physicalaccess.models.ParityBit;

import java.sql.SQLException;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

/**
 * This is the implementation of the <code>CardFormatManager</code> interface. CardFormatManagerImpl persists the CardFormats to the data store.
 */
public class CardFormatManagerImpl extends BaseCacheableEntityManager<CardFormat> implements CardFormatManager, FetchEntities<CardFormat>, SoapSerializer<CardFormat> {

	/**
	 * Fully qualified class name, used as the tag for every log call in this class.
	 */
	private static final String LOG_TAG = CardFormatManagerImpl.class.getName();

	/**
	 * Used only by the deep create, update and delete overrides, for the eight format field slots
	 * kept in their own table.
	 */
	private final Dao<FormatField, Integer> formatFieldDao;
	/**
	 * DAO for the eight parity bit slots, which each deep method handles after the format fields.
	 */
	private final Dao<ParityBit, Integer> parityDao;

	/**
	 * <p>Creates a card format manager that will persist objects to a database via the given helper.</p>
	 *
	 * @param username The username that should be used in the connection to the ACS Web Service.
	 * @param password The password that should be used in the connection to the ACS Web Service.
	 * @param acsWebServiceHost The host name (or IP address) of the ACS Web Service to connect.
	 * @param port The port number to use in connecting to the ACS Web Service.
	 * @param helper The class used for the Android database callbacks and Dao access.
	 * 
	 * @throws IllegalArgumentException if an argument is invalid.
	 * @throws PersistenceException if the Dao objects cannot be obtained.
	 */
	public CardFormatManagerImpl(String username, String password, String acsWebServiceHost, int port, OrmLiteSqliteOpenHelper helper) throws PersistenceException, IllegalArgumentException {
		// pass the ORM lite configuration to the base class constructor
		super(username, password, acsWebServiceHost, port, UIObjectType.CardFormatUIObject, CardFormat.class, helper);

		// setup the Data Access Object
		try
		{
			// Both child DAOs come from the helper the base constructor was just given. A
			// SQLException on either lookup is rethrown as PersistenceException, so no manager is
			// returned with a missing DAO.
			this.formatFieldDao = helper.getDao(FormatField.class);
			this.parityDao = helper.getDao(ParityBit.class);
		}
		catch(SQLException e)
		{
			throw new PersistenceException("Error occurred while getting the Dao object.", e);
		}
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public synchronized List<CardFormat> getCardFormats() throws ACSDataManagementException
	{
		// The empty name and value arrays log an entry with no parameters.
		logMethodEntry(LOG_TAG, new String[0], new Object[0]);

		// The list comes from the base class's getEntities. Only ACSDataManagementException is
		// caught, and it is logged and rethrown unchanged, so callers see the original exception.
		try
		{
			// return all the CardFormats, letting the base class do the work
			return logMethodExitReturn(LOG_TAG, getEntities());
		}
		catch(ACSDataManagementException e)
		{
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public synchronized CardFormat addCardFormat(CardFormat entity) throws ACSDataManagementException
	{
		logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

		// IllegalArgumentException and ACSDataManagementException are each logged and rethrown as
		// they are. Without the first catch, that unchecked exception would leave without being
		// logged.
		try
		{
			// The base helper gets the entity, the two strings for this entity type and operation,
			// and this object as its serializer. Its result passes through logMethodExitReturn on
			// the way out.
			return logMethodExitReturn(LOG_TAG, commonAddEntity(entity, "cardFormat", "AddCardFormat", this));
		}
		catch(IllegalArgumentException e)
		{
			logError(LOG_TAG, e);
			throw e;
		}
		catch(ACSDataManagementException e)
		{
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public synchronized CardFormat modifyCardFormat(CardFormat entity) throws ACSDataManagementException
	{
		logMethodEntry(LOG_TAG, new String[]{"entity"}, new Object[]{entity});

		try
		{
			// Same flow as addCardFormat, but with the modify operation name and
			// commonModifyEntity.
			return logMethodExitReturn(LOG_TAG, commonModifyEntity(entity, "cardFormat", "ModifyCardFormat", this));
		}
		catch(IllegalArgumentException e)
		{
			logError(LOG_TAG, e);
			throw e;
		}
		catch(ACSDataManagementException e)
		{
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	public synchronized void deleteCardFormat(int id) throws ACSDataManagementException
	{
		logMethodEntry(LOG_TAG, new String[]{"id"}, new Object[]{id});

		try
		{
			// The id is checked before any SOAP object is built, so an id that fails
			// validatePositive stops the call before any web service request is made.
			validatePositive(id, "id");

			// create the SOAP request object including the format ID
			SoapObject request = createSoapWithCredential("DeleteCardFormat");
			// The id travels as the formatId property. The same operation name is passed again to
			// deleteEntity, so the two strings must change together.
			request.addProperty("formatId", id);

			// invoke the web service and persist the deletion
			deleteEntity(id, request, "DeleteCardFormat");

			// Reached only when deleteEntity returns normally. A failure skips the exit log and
			// goes to the matching catch.
			logMethodExit(LOG_TAG);
		}
		catch(IllegalArgumentException e)
		{
			logError(LOG_TAG, e);
			throw e;
		}
		catch(ACSDataManagementException e)
		{
			logError(LOG_TAG, e);
			throw e;
		}
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	protected DeltaUpdates<CardFormat> fetchEntitiesFromACSWebService(int revision) throws ACSDataManagementException
	{
		// Passes the revision and the GetCardFormats operation name to the base fetch, with this
		// object as the FetchEntities helper. The DeltaUpdates comes back unchanged.
		return commonFetchEntities(revision, "GetCardFormats", this);
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	protected void deepCreateEntity(CardFormat entity) throws PersistenceException
	{
		// The card format row is written by the base class after its children, so it holds the
		// ids they get. Each of the eight slots is optional, and a null slot is skipped.

		// try to create the format fields and parity for the card format
		try
		{
			// Slots are written in order, one to eight. The first SQLException stops the remaining
			// slots, skips the whole parity block and the base write, and surfaces as
			// PersistenceException.
			if(entity.getFormatField1() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField1());
			}
			if(entity.getFormatField2() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField2());
			}
			if(entity.getFormatField3() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField3());
			}
			if(entity.getFormatField4() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField4());
			}
			if(entity.getFormatField5() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField5());
			}
			if(entity.getFormatField6() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField6());
			}
			if(entity.getFormatField7() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField7());
			}
			if(entity.getFormatField8() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField8());
			}
		}
		catch(SQLException e)
		{
			throw new PersistenceException("Error occurred while creating FormatField.", e);
		}

		try
		{
			// Reached only once every non-null format field has been stored without error.
			if(entity.getParity1() != null)
			{
				parityDao.createOrUpdate(entity.getParity1());
			}
			if(entity.getParity2() != null)
			{
				parityDao.createOrUpdate(entity.getParity2());
			}
			if(entity.getParity3() != null)
			{
				parityDao.createOrUpdate(entity.getParity3());
			}
			if(entity.getParity4() != null)
			{
				parityDao.createOrUpdate(entity.getParity4());
			}
			if(entity.getParity5() != null)
			{
				parityDao.createOrUpdate(entity.getParity5());
			}
			if(entity.getParity6() != null)
			{
				parityDao.createOrUpdate(entity.getParity6());
			}
			if(entity.getParity7() != null)
			{
				parityDao.createOrUpdate(entity.getParity7());
			}
			if(entity.getParity8() != null)
			{
				parityDao.createOrUpdate(entity.getParity8());
			}
		}
		catch(SQLException e)
		{
			throw new PersistenceException("Error occurred while creating ParityBit.", e);
		}
		super.deepCreateEntity(entity);
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	protected void deepUpdateEntity(CardFormat entity) throws PersistenceException
	{
		// The children are stored first, then the card format itself, so it holds their ids. As in
		// deepCreateEntity, this uses createOrUpdate, so a child whose row is not already stored is
		// inserted.

		// try to update the format fields and parity for the card format
		try
		{
			// A failure part way leaves the earlier slots already written and the card format row
			// unchanged, because the base update is not reached.
			if(entity.getFormatField1() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField1());
			}
			if(entity.getFormatField2() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField2());
			}
			if(entity.getFormatField3() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField3());
			}
			if(entity.getFormatField4() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField4());
			}
			if(entity.getFormatField5() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField5());
			}
			if(entity.getFormatField6() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField6());
			}
			if(entity.getFormatField7() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField7());
			}
			if(entity.getFormatField8() != null)
			{
				formatFieldDao.createOrUpdate(entity.getFormatField8());
			}
		}
		catch(SQLException e)
		{
			throw new PersistenceException("Error occurred while updating FormatField.", e);
		}

		try
		{
			// Same null skipping as for the format fields. The parity slots are reached only if
			// all format field writes succeeded.
			if(entity.getParity1() != null)
			{
				parityDao.createOrUpdate(entity.getParity1());
			}
			if(entity.getParity2() != null)
			{
				parityDao.createOrUpdate(entity.getParity2());
			}
			if(entity.getParity3() != null)
			{
				parityDao.createOrUpdate(entity.getParity3());
			}
			if(entity.getParity4() != null)
			{
				parityDao.createOrUpdate(entity.getParity4());
			}
			if(entity.getParity5() != null)
			{
				parityDao.createOrUpdate(entity.getParity5());
			}
			if(entity.getParity6() != null)
			{
				parityDao.createOrUpdate(entity.getParity6());
			}
			if(entity.getParity7() != null)
			{
				parityDao.createOrUpdate(entity.getParity7());
			}
			if(entity.getParity8() != null)
			{
				parityDao.createOrUpdate(entity.getParity8());
			}
		}
		catch(SQLException e)
		{
			throw new PersistenceException("Error occurred while updating ParityBit.", e);
		}
		super.deepUpdateEntity(entity);
	}

	@Override
	/**
	 * {@inheritDoc}
	 */
	protected void deepDeleteById(int id) throws PersistenceException
	{
		// The cached card format is read before the base deletion, so its child slots are known
		// when their rows are removed below.
		CardFormat entity = getCachedEntity(id);
		// The card format row is removed first. If a child delete then throws, the
		// PersistenceException is raised after that row is already gone.
		super.deepDeleteById(id);

		// try to delete the format fields and parity for the card format
		try
		{
			// ORMLite's delete(entity) matches by id, so each slot object must carry the id it was
			// stored with. Null slots are skipped as in the create path.
			if(entity.getFormatField1() != null)
			{
				formatFieldDao.delete(entity.getFormatField1());
			}
			if(entity.getFormatField2() != null)
			{
				formatFieldDao.delete(entity.getFormatField2());
			}
			if(entity.getFormatField3() != null)
			{
				formatFieldDao.delete(entity.getFormatField3());
			}
			if(entity.getFormatField4() != null)
			{
				formatFieldDao.delete(entity.getFormatField4());
			}
			if(entity.getFormatField5() != null)
			{
				formatFieldDao.delete(entity.getFormatField5());
			}
			if(entity.getFormatField6() != null)
			{
				formatFieldDao.delete(entity.getFormatField6());
			}
			if(entity.getFormatField7() != null)
			{
				formatFieldDao.delete(entity.getFormatField7());
			}
			if(entity.getFormatField8() != null)
			{
				formatFieldDao.delete(entity.getFormatField8());
			}
		}
		catch(SQLException e)
		{
			throw new PersistenceException("Error occurred while deleting FormatField.", e);
		}

		try
		{
			// Parity rows are removed only after every format field delete has succeeded. The
			// first SQLException stops the remaining slots.
			if(entity.getParity1() != null)
			{
				parityDao.delete(entity.getParity1());
			}
			if(entity.getParity2() != null)
			{
				parityDao.delete(entity.getParity2());
			}
			if(entity.getParity3() != null)
			{
				parityDao.delete(entity.getParity3());
			}
			if(entity.getParity4() != null)
			{
				parityDao.delete(entity.getParity4());
			}
			if(entity.getParity5() != null)
			{
				parityDao.delete(entity.getParity5());
			}
			if(entity.getParity6() != null)
			{
				parityDao.delete(entity.getParity6());
			}
			if(entity.getParity7() != null)
			{
				parityDao.delete(entity.getParity7());
			}
			if(entity.getParity8() != null)
			{
				parityDao.delete(entity.getParity8());
			}
		}
		catch(SQLException e)
		{
			throw new PersistenceException("Error occurred while deleting ParityBit.", e);
		}
	}

	@Override
	public SoapObject serializeEntity(CardFormat cardFormat) throws ACSDataManagementException
	{
		// Builds the CardFormat SOAP object. It gets six scalar values copied by name through
		// addToSoap, then sixteen nested objects added with addProperty.
		SoapObject cardFormatObject = createSoapObject("CardFormat");

		addToSoap(cardFormatObject, cardFormat, "id");
		addToSoap(cardFormatObject, cardFormat, "name");
		addToSoap(cardFormatObject, cardFormat, "formatType");
		addToSoap(cardFormatObject, cardFormat, "bitLength");
		addToSoap(cardFormatObject, cardFormat, "bitsPerChar");
		addToSoap(cardFormatObject, cardFormat, "tokenType");

		// Each slot name is added with whatever serializeFormatField builds for that slot. These
		// property names must match the ones deserializeSoapObject reads back.
		cardFormatObject.addProperty("formatField1", serializeFormatField(cardFormat.getFormatField1()));
		cardFormatObject.addProperty("formatField2", serializeFormatField(cardFormat.getFormatField2()));
		cardFormatObject.addProperty("formatField3", serializeFormatField(cardFormat.getFormatField3()));
		cardFormatObject.addProperty("formatField4", serializeFormatField(cardFormat.getFormatField4()));
		cardFormatObject.addProperty("formatField5", serializeFormatField(cardFormat.getFormatField5()));
		cardFormatObject.addProperty("formatField6", serializeFormatField(cardFormat.getFormatField6()));
		cardFormatObject.addProperty("formatField7", serializeFormatField(cardFormat.getFormatField7()));
		cardFormatObject.addProperty("formatField8", serializeFormatField(cardFormat.getFormatField8()));

		// The parity slots follow the same pattern, under the names parity1 to parity8, which
		// deserializeSoapObject also uses.
		cardFormatObject.addProperty("parity1", serializeParityBit(cardFormat.getParity1()));
		cardFormatObject.addProperty("parity2", serializeParityBit(cardFormat.getParity2()));
		cardFormatObject.addProperty("parity3", serializeParityBit(cardFormat.getParity3()));
		cardFormatObject.addProperty("parity4", serializeParityBit(cardFormat.getParity4()));
		cardFormatObject.addProperty("parity5", serializeParityBit(cardFormat.getParity5()));
		cardFormatObject.addProperty("parity6", serializeParityBit(cardFormat.getParity6()));
		cardFormatObject.addProperty("parity7", serializeParityBit(cardFormat.getParity7()));
		cardFormatObject.addProperty("parity8", serializeParityBit(cardFormat.getParity8()));

		return cardFormatObject;
	}

	private SoapObject serializeParityBit(ParityBit parityBit) throws ACSDataManagementException
	{
		// Six ParityBit properties are copied by name. deserializeParityBit reads the same six
		// names, so adding a field means changing both methods.
		SoapObject parityBitObject = createSoapObject("ParityBit");

		addToSoap(parityBitObject, parityBit, "type");
		addToSoap(parityBitObject, parityBit, "bitLocation");
		addToSoap(parityBitObject, parityBit, "start");
		addToSoap(parityBitObject, parityBit, "length");
		addToSoap(parityBitObject, parityBit, "usesMask");
		addToSoap(parityBitObject, parityBit, "mask");

		return parityBitObject;
	}

	private SoapObject serializeFormatField(FormatField formatField) throws ACSDataManagementException
	{
		// Four FormatField properties, mirrored by deserializeFormatField.
		SoapObject formatFieldObject = createSoapObject("FormatField");

		addToSoap(formatFieldObject, formatField, "type");
		addToSoap(formatFieldObject, formatField, "start");
		addToSoap(formatFieldObject, formatField, "length");
		addToSoap(formatFieldObject, formatField, "value");

		return formatFieldObject;
	}

	@Override
	public int getTotalObjectsCount() throws ACSDataManagementException
	{
		// Takes the card format figure from the base class's object counts instead of counting
		// local rows.
		return getObjectCount().getCardFormatCount();
	}

	@Override
	public CardFormat deserializeSoapObject(SoapObject cardFormatObject)
			throws ACSDataManagementException {
		// A new CardFormat is filled from the SOAP object. The scalar properties are copied by
		// name with addToEntity before the nested slots are built.
		CardFormat cardFormat = new CardFormat();
		
		addToEntity(cardFormatObject, cardFormat, "id");
		addToEntity(cardFormatObject, cardFormat, "name");
		addToEntity(cardFormatObject, cardFormat, "formatType");
		addToEntity(cardFormatObject, cardFormat, "bitLength");
		addToEntity(cardFormatObject, cardFormat, "bitsPerChar");
		addToEntity(cardFormatObject, cardFormat, "tokenType");
		
		// Each slot property is cast to SoapObject and turned into a fresh FormatField. When no
		// call throws, all eight format field slots on the result are non-null.
		cardFormat.setFormatField1(deserializeFormatField((SoapObject)cardFormatObject.getProperty("formatField1")));
		cardFormat.setFormatField2(deserializeFormatField((SoapObject)cardFormatObject.getProperty("formatField2")));
		cardFormat.setFormatField3(deserializeFormatField((SoapObject)cardFormatObject.getProperty("formatField3")));
		cardFormat.setFormatField4(deserializeFormatField((SoapObject)cardFormatObject.getProperty("formatField4")));
		cardFormat.setFormatField5(deserializeFormatField((SoapObject)cardFormatObject.getProperty("formatField5")));
		cardFormat.setFormatField6(deserializeFormatField((SoapObject)cardFormatObject.getProperty("formatField6")));
		cardFormat.setFormatField7(deserializeFormatField((SoapObject)cardFormatObject.getProperty("formatField7")));
		cardFormat.setFormatField8(deserializeFormatField((SoapObject)cardFormatObject.getProperty("formatField8")));

		// The parity slots are built the same way, so all eight parity slots on a returned card
		// format are non-null.
		cardFormat.setParity1(deserializeParityBit((SoapObject)cardFormatObject.getProperty("parity1")));
		cardFormat.setParity2(deserializeParityBit((SoapObject)cardFormatObject.getProperty("parity2")));
		cardFormat.setParity3(deserializeParityBit((SoapObject)cardFormatObject.getProperty("parity3")));
		cardFormat.setParity4(deserializeParityBit((SoapObject)cardFormatObject.getProperty("parity4")));
		cardFormat.setParity5(deserializeParityBit((SoapObject)cardFormatObject.getProperty("parity5")));
		cardFormat.setParity6(deserializeParityBit((SoapObject)cardFormatObject.getProperty("parity6")));
		cardFormat.setParity7(deserializeParityBit((SoapObject)cardFormatObject.getProperty("parity7")));
		cardFormat.setParity8(deserializeParityBit((SoapObject)cardFormatObject.getProperty("parity8")));

		return cardFormat;
	}

	private ParityBit deserializeParityBit(SoapObject parityBitObject) throws ACSDataManagementException
	{
		// Always a new object, filled from the same six property names that serializeParityBit
		// writes.
		ParityBit parityBit = new ParityBit();


		addToEntity(parityBitObject, parityBit, "type");
		addToEntity(parityBitObject, parityBit, "bitLocation");
		addToEntity(parityBitObject, parityBit, "start");
		addToEntity(parityBitObject, parityBit, "length");
		addToEntity(parityBitObject, parityBit, "usesMask");
		addToEntity(parityBitObject, parityBit, "mask");

		return parityBit;
	}

	private FormatField deserializeFormatField(SoapObject formatFieldObject) throws ACSDataManagementException
	{

		// Mirrors serializeFormatField, reading type, start, length and value in that order.
		FormatField formatField = new FormatField();
		addToEntity(formatFieldObject, formatField, "type");
		addToEntity(formatFieldObject, formatField, "start");
		addToEntity(formatFieldObject, formatField, "length");
		addToEntity(formatFieldObject, formatField, "value");

		return formatField;
	}
}
