package com.sytadex.wam;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Class representing a WAM default method 'help'
 */
public class WamHelp extends WamMethod {
  private WamSession mySession = null;

  public WamHelp(WamSession session) {
    super("help", WamMethodType.WAM_METHOD_INFO,
          "return help information for one or all WAM methods");
    mySession = session;
    addArgParamDef("Method", 
                   "WAM method for which to get help (leave empty for all methods)",
                   "status", false);
    addResultParamDef("Help",
                      "Long string (with newlines) containing the resulting help information");
  }
   
  /**
   * Builds a single "Help" result, either for every method in the session or for the named ones.
   */
  public void invoke(WamParamList args, WamParamList results) {
    StringBuffer result = new StringBuffer();
    
    // An argument with no value means list help for all methods
    boolean getHelpForAllMethods = true;
    // A single non-blank argument switches off the all-methods listing. Empty or missing arguments
    // mean all methods.
    for (int i = 0; i < args.getSize(); i++) {
      if (args.getParam(i).getValue().trim().length() > 0) {
        getHelpForAllMethods = false;
        break;
      }
    }

    if (getHelpForAllMethods) {
      // Get help for all methods
      Iterator i = mySession.myMethods.values().iterator();
      while (i.hasNext()) {
        WamMethod m = (WamMethod)i.next();
        result.append(m.getFullHelp());
      }
    }
    else {
      // Get help for method(s) requested
      Iterator i = args.iterator();
      while (i.hasNext()) {
        WamParam p = (WamParam)i.next();
        String argStr = p.getValue();
        
        // argStr is a space-delimited list of methods to get help on.
        List methodList = Arrays.asList(argStr.split(" "));
        Iterator j = methodList.iterator();
        while (j.hasNext()) {
          String methodStr = (String)j.next();
          WamMethod m = mySession.findMethod(methodStr);
          if (m == null) {
            // Return error message string
            if (methodStr.trim().length() > 0)
              result.append("\nMethod <" + methodStr + "> not found\n");
          }
          else {
            // Each method's help is taken from getFullHelp, so disabled methods are still listed,
            // with their DISABLED note.
            result.append(m.getFullHelp() + "\n");
          }
        }
      }
    }

    results.add("Help", result.toString());
  }
}
