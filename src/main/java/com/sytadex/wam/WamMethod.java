package com.sytadex.wam;

import java.util.Iterator;

/**
 * Abstract class for WAM methods
 */
public abstract class WamMethod {
  private String myName = null;
  private WamMethodType myType = null;
  private String myHelp = null;
  /**
   * Cache filled by the first help request and never cleared.
   */
  private String myFullHelp = null;
  private WamParamDefList myArgParams = new WamParamDefList();
  private WamParamDefList myResultParams = new WamParamDefList();
  private boolean myQuiet = false;
  /**
   * Methods start enabled. Disabling changes only the help note and the flag returned by
   * getEnabled.
   */
  private boolean myEnabled = true;

  /**
   * @param name the name of the method
   * @param type the type of the method
   * @param help the help string for the method
   */
  public WamMethod(String name, WamMethodType type, String help) {
    myName = name;
    myType = type;
    myHelp = help;
  }

  /**
   * Invoke the method
   * @param args A WamParamList containing the incoming parameters
   * @param results The WamParamList into which the results must be inserted
   */
  public abstract void invoke(WamParamList args, WamParamList results);

  /**
   * Get the name of the method
   */
  public final String getName() {
    return myName;
  }
  
  /**
   * Get the help string for the method
   */
  public final String getHelp() {
    return myHelp;
  }
  
  /**
   * Get the help string for the method, with additional info
   */
  public final String getFullHelp() {
    // The DISABLED note is added outside the cache, so toggling the enabled state shows up in
    // later help without rebuilding it.
    if (myEnabled == true)
      return getFullHelpInner();
    else
      return getFullHelpInner() + "Note:\n\tThis method is currently DISABLED\n";
  }

  /**
   * Get the help string for the method, with additional info
   */
  private String getFullHelpInner() {
    // Once built, the cached text is returned even if parameter definitions are added later. All
    // definitions should be added before help is first requested.
    if (myFullHelp != null)
      return myFullHelp;
    
    StringBuffer fullHelp = new StringBuffer();
    fullHelp.append("\nMethod: " + myName);
    // An empty help string leaves out the description line, but the method name is always printed.
    if (myHelp.length() > 0)
      fullHelp.append("\n\t" + myHelp);
    
    // Get argument list info
    fullHelp.append("\nArguments: \n");
    if (myArgParams.getSize() > 0) {
      Iterator i = myArgParams.iterator();
      while (i.hasNext()) {
        WamParamDef param = (WamParamDef)i.next();
        fullHelp.append("\t" + param.getName() + ": " + param.getHelp());
        String example = param.getExample();
        // An empty example leaves out the "(example: ...)" part. Result definitions always have an
        // empty example, so they never show one.
        if (example.length() > 0)
          fullHelp.append(" (example: " + example + ")");
        fullHelp.append("\n");
        WamParamChoices choices = param.getChoices();
        // A definition without choices returns null here and gets no choices section.
        if (choices != null) {
          fullHelp.append("    choices: ");
          Iterator j = choices.iterator();
          while (j.hasNext()) {
            String choice = (String)j.next();
            // Each choice is indented on its own line under the "choices:" label.
            fullHelp.append("             ");
            fullHelp.append(choice + "\n");
          }
        }
      }
    }
    else {
      fullHelp.append("\tnone\n");
    }

    // Get return list info
    fullHelp.append("Return values: \n");
    if (myResultParams.getSize() > 0) {
      Iterator i = myResultParams.iterator();
      while (i.hasNext()) {
        WamParamDef param = (WamParamDef)i.next();
        fullHelp.append("\t" + param.getName() + ": " + param.getHelp());
        String example = param.getExample();
        if (example.length() > 0)
          fullHelp.append(" (example: " + example + ")");
        fullHelp.append("\n");
        WamParamChoices choices = param.getChoices();
        if (choices != null) {
          fullHelp.append("    choices: ");
          Iterator j = choices.iterator();
          while (j.hasNext()) {
            String choice = (String)j.next();
            fullHelp.append("             ");
            fullHelp.append(choice + "\n");
          }
        }
      }
    }
    else {
      fullHelp.append("\tnone\n");
    }
    
    // Build it just once and save the result
    myFullHelp = fullHelp.toString();
    
    return myFullHelp;
  }
  
  /**
   * Get the type of the method
   */
  public final WamMethodType getType() {
    return myType;
  }

  /**
   * Add a new string-type parameter to the method's list of arguments
   * @param name the name of the string parameter
   * @param help the help string for the param
   * @param example an example of a possible parameter
   * @param isOptional whether the parameter must be specified when calling the method
   */
  public final void addArgParamDef(String name, String help, String example, boolean isOptional) {
    // Definitions are kept in the order they are added, and help lists them in that order.
    myArgParams.add(name, help, example, isOptional);
  }

  /**
   * Add a new long-type parameter to the method's list of arguments
   * @param name the name of the long parameter
   * @param help the help string for the param
   * @param example an example of a possible parameter
   * @param isOptional whether the parameter must be specified when calling the method
   */
  public final void addArgParamDef(String name, String help, long example, boolean isOptional) {
    myArgParams.add(name, help, example, isOptional);
  }

  /**
   * Add a new double-type parameter to the method's list of arguments
   * @param name the name of the double parameter
   * @param help the help string for the param
   * @param example an example of a possible parameter
   * @param isOptional whether the parameter must be specified when calling the method
   */
  public final void addArgParamDef(String name, String help, double example, boolean isOptional) {
    myArgParams.add(name, help, example, isOptional);
  }

  /**
   * Add a new boolean-type parameter to the method's list of arguments
   * @param name the name of the boolean parameter
   * @param help the help string for the param
   * @param example an example of a possible parameter
   * @param isOptional whether the parameter must be specified when calling the method
   */
  public final void addArgParamDef(String name, String help, boolean example, boolean isOptional) {
    myArgParams.add(name, help, example, isOptional);
  }

  /**
   * Add a new parameter to the method's list of result parameters
   * @param name the name of the result parameter
   * @param help the help string for the param
   */
  public final void addResultParamDef(String name, String help) {
    // The result definition is stored the same way as a string argument definition.
    myResultParams.add(name, help, "", false);  // example is blank, isOptional=false 
  }

  /**
   * Return the list of parameters accepted as arguments to the method
   */
  public final WamParamDefList getArgParamDefs() {
    return myArgParams;
  }
  
  /**
   * Return the list of parameters that must be returned by the method
   */
  public final WamParamDefList getResultParamDefs() {
    return myResultParams;
  }

  /**
   * Set the quiet state of the WAM method. If set to 'true', then method is
   * ignored from logging if logging is set to catch all.
   * @param quiet whether to enable (TRUE) or disable (FALSE) quiet state
   */
  public final void setQuiet(boolean quiet) {
    myQuiet = quiet;
  }

  /**
   * Get the quiet state of the WAM method. If 'TRUE', then method is
   * ignored from logging if set to log everything 
   * @return quiet whether the method is in a quiet state
   */
  public final boolean getQuiet() {
    return myQuiet;
  }
    
  /**
   * Get the enabled state of the WAM method. If set to 'true', then method is
   * available for the WAM session.
   * @return boolean indicating whether the method is in an enabled state
   */
  public final boolean getEnabled() {
    return myEnabled;
  }
    
  /**
   * Set the enabled state of the WAM method. If set to 'true', then method is
   * available for use in the WAM session.
   * @param value whether to enable (TRUE) or disable (FALSE) enabled state
   */
  public final void setEnabled(boolean value) {
    myEnabled = value;
  }
}
