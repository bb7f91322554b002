/*
 * Builds a list-of-values window-opening action from an event target and generates the JavaScript
 * init function that runs before the window opens. The constructor resolves destination and source
 * from the target (or from a target made from the LOV source when none is given) and keeps the
 * form, choice, field and hook values. bi_getLovInitFunction later turns those kept values into
 * script, using appendParam for each quoted literal parameter.
 */
package oracle.dss.thin.beans.util;

import java.util.Dictionary;
import java.util.Enumeration;

import oracle.cabo.ui.action.LovOpenWindowAction;
import oracle.dss.thin.beans.CaboUtils;
import oracle.dss.thin.beans.EventTarget;
import oracle.dss.thin.beans.lov.LOVEventTargetImpl;

public class BILovOpenWindowAction extends LovOpenWindowAction
{
	/**
	 * Thin bean target path of the event target; it is also passed to setSource and is emitted as
	 * the bi_cPath parameter.
	 */
	String	 _bi_childPath; 
	String	 _bi_lovChildPath; 
	String	 _bi_lovID;
	/**
	 * Form field names taken from a LOVEventTargetImpl target; in the script each one is read only
	 * if the field exists in the form at run time.
	 */
	String[] _bi_extraFormFields;
	/**
	 * Form field names supplied by the caller; unlike the fields above, they are read from the
	 * form without an existence check.
	 */
	String[] _bi_internalextraFormFields;
	String   _bi_lovSource;
	String   _bi_form;
	String   _bi_choiceName;
	/**
	 * Name of a script function that the init function calls last, passing params and
	 * preEncodedParams.
	 */
	String   _bi_onLovInit;
	String   _bi_onLovInitScript;
	/**
	 * Extra event parameters from the target, emitted as quoted literal params entries.
	 */
	Dictionary _bi_extraParams;
	
	/**
	 * BILovOpenWindowAction
	 * 
	 * @param defaultDestination      - String
	 * @param lovSource               - String
	 * @param target                  - EventTarget
	 * @param lovChildPath            - String
	 * @param lovID                   - String
	 * @param form                    - String
	 * @param choiceName              - String
	 * @param onLovSelect             - String
	 * @param targets                 - String[]
	 * @param internalExtraFormFields - String[]
	 */
	public BILovOpenWindowAction ( String       defaultDestination, 
								   String       lovSource,
	                               EventTarget  target, 
	                               String       lovChildPath, 
	                               String       lovID, 
	                               String       form,
	                               String       choiceName,
	                               String       onLovSelect,
	                               String[]     targets,
	                               String[]     internalExtraFormFields )
	{                               
		// With no target, one is built from lovSource, so the LOVEventTargetImpl branch below
		// still takes effect.
		if (target==null)
		{
			target=new LOVEventTargetImpl(lovSource,null);
		}

		// Only a LOVEventTargetImpl supplies extra fields and init hooks; for other targets they
		// stay null and the script leaves those parts out.
		if (target instanceof LOVEventTargetImpl)
		{
			_bi_extraFormFields=((LOVEventTargetImpl)target).getExtraFormFields();
			_bi_onLovInit      =((LOVEventTargetImpl)target).getOnLovInit();
			_bi_onLovInitScript=((LOVEventTargetImpl)target).getOnLovInitScript();
		}
		else
		{
			_bi_extraFormFields=null;
			_bi_onLovInit      =null;
			_bi_onLovInitScript=null;
		}

		String destination=target.getDestination();
		// The target's own destination takes precedence; defaultDestination is used only when it
		// is null.
		if (destination==null)
		{
			destination=defaultDestination;
		}

		String path=target.getThinBeanTarget();

		setSource(path);
		setDestination( destination );
		setForm( form );
		setOnLovSelect( onLovSelect );
		// The init function name is onLovSelect plus "init"; for example, "selLov" gives
		// "selLovinit". bi_getLovInitFunction reads it back through getOnLovInit to name the
		// function it declares.
		setOnLovInit( onLovSelect+"init" );
		setTargets( targets );
		_bi_extraParams=target.getExtraEventParameters();

	    _bi_childPath=path;
		_bi_lovChildPath=lovChildPath;
		_bi_lovID=lovID;
		_bi_lovSource=lovSource;
		_bi_form=form;
		_bi_choiceName=choiceName;
		_bi_internalextraFormFields=internalExtraFormFields;
	}
	
	/**
	 * Emits one function that fills params in a fixed order: bi_lovCP, bi_cPath, bi_lovID,
	 * bi_lovSource, the choice's current value, extra event parameters, extra form fields,
	 * internal form fields. It then inlines the init script, calls the init function and returns
	 * true. A later assignment to the same key overwrites an earlier one.
	 */
	public String bi_getLovInitFunction()
	{
		StringBuffer script=new StringBuffer(150);

		script.append("function ");
		script.append(getOnLovInit());
		script.append("(params,preEncodedParams){");
		script.append("var biForm = document.");
		script.append(_bi_form);
		script.append(";");

		appendParam(script,"bi_lovCP",_bi_lovChildPath);
		appendParam(script,"bi_cPath",_bi_childPath);
		appendParam(script,"bi_lovID",_bi_lovID);
		appendParam(script,"bi_lovSource",_bi_lovSource);

		if (_bi_choiceName!=null)
		{
			// The choice value is read from the form when the script runs, not fixed when the
			// script is built.
			script.append("params[\"");
			script.append("bi_lovChoiceCurVal");
			script.append("\"] = document."); 
			script.append(_bi_form); 
			script.append("."); 
			script.append(_bi_choiceName); 
			script.append(".value;");
		}
		
		if (_bi_extraParams!=null)
		{
			Enumeration keys=_bi_extraParams.keys();
			while (keys.hasMoreElements())
			{
				String key=(String)keys.nextElement();
				appendParam(script,key,(String)_bi_extraParams.get(key));
			}
		}
				
		if ((_bi_extraFormFields!=null) && (_bi_extraFormFields.length>0))
		{
			for (int i=0;i<_bi_extraFormFields.length;i++)
			{
				if (_bi_extraFormFields[i]!=null)
				{
					// The void (0) test skips fields that the rendered form does not contain.
					script.append("if( document.");
					script.append(_bi_form);
					script.append(".");
					script.append(_bi_extraFormFields[i]);
					script.append(" != void (0) )");
					
					script.append("params[\"");
					script.append(_bi_extraFormFields[i]);
					script.append("\"]=document.");
					script.append(_bi_form);
					script.append(".");
					script.append(_bi_extraFormFields[i]);
					script.append(".value;");
				}
			}
		}

		if ((_bi_internalextraFormFields!=null) && (_bi_internalextraFormFields.length>0))
		{
			for (int i=0;i<_bi_internalextraFormFields.length;i++)
			{
				if (_bi_internalextraFormFields[i]!=null)
				{
					script.append("params[\"");
					script.append(_bi_internalextraFormFields[i]);
					script.append("\"]=document.");
					script.append(_bi_form);
					script.append(".");
					script.append(_bi_internalextraFormFields[i]);
					script.append(".value;");
				}
			}
		}

		if (_bi_onLovInitScript!=null && _bi_onLovInitScript.length()>0)
		{
			// Appended verbatim into the function body, after every params assignment.
			script.append(_bi_onLovInitScript);
		}

		if (_bi_onLovInit!=null && _bi_onLovInit.length()>0)
		{
			script.append(_bi_onLovInit);
			script.append("(params,preEncodedParams);");
		}

		// Returning true from the init function.
		script.append("return true;}");

		return script.toString();
	}

	/**
	 * appendParam
	 * @param script StringBuffer
	 * @param key    String
	 * @param value  String
	 */
	public void appendParam(StringBuffer script, String key, String value)
	{
		// Writes params["key"] ="value"; with the key as given and the value escaped by
		// CaboUtils.createStringLiteral.
		script.append("params[\"");
		script.append(key);
		script.append("\"] =\"");
		script.append(CaboUtils.createStringLiteral( value ));
		script.append("\";");
	}
	
	/**
	 * getLovSource
	 * @return String
	 */
	public String getLovSource()
	{
		return _bi_lovSource;
	}

}
