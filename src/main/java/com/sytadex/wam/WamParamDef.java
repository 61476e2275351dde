package com.sytadex.wam;

/**
 * Class representing a definition for a WAM parameter block.
 * 
 * Note: in wombat-speak terminology, "value" is used
 * to refer to informal values such as enumerations.
 * In other words, those that are used only by the current program. 
 */
public class WamParamDef {
  private String myName;
  private String myHelp;
  private String myExample;
  private WamParamValueType myType;
  private boolean myIsOptional;
  /**
   * Nothing in this class assigns a value, so getChoices returns null unless a value is set
   * elsewhere.
   */
  private WamParamChoices myParamChoices;

  /**
   * @param name the name of the Wam parameter
   * @param help a help string 
   * @param example a string containing an example of the parameter
   * @param isOptional whether the parameter is optional when calling the method
   */
  public WamParamDef(String name, String help, String example, boolean isOptional) {
    myName = name;
    myHelp = help;
    myIsOptional = isOptional;
    // Stored as given. An empty string makes the method help leave out the example.
    myExample = example;
  }

  /**
   * @param name the name of the Wam parameter
   * @param help a help string 
   * @param example a number containing an example of the parameter
   * @param isOptional whether the parameter is optional when calling the method
   */
  public WamParamDef(String name, String help, long example, boolean isOptional) {
    myName = name;
    myHelp = help;
    myIsOptional = isOptional;
    // Stored as text, so 42 gives "42".
    myExample = String.valueOf(example);
  }

  /**
   * @param name the name of the Wam parameter
   * @param help a help string 
   * @param example a double containing an example of the parameter
   * @param isOptional whether the parameter is optional when calling the method
   */
  public WamParamDef(String name, String help, double example, boolean isOptional) {
    myName = name;
    myHelp = help;
    myIsOptional = isOptional;
    // Stored as text through String.valueOf, so 1.5 gives "1.5" and 2 gives "2.0".
    myExample = String.valueOf(example);
  }

  /**
   * @param name the name of the Wam parameter
   * @param help a help string 
   * @param example a boolean containing an example of the parameter
   * @param isOptional whether the parameter is optional when calling the method
   */
  public WamParamDef(String name, String help, boolean example, boolean isOptional) {
    myName = name;
    myHelp = help;
    myIsOptional = isOptional;
    // Stored as text, "true" or "false".
    myExample = String.valueOf(example);
  }

  public final String getName() {return myName;}
  public final String getHelp() {return myHelp;}
  public final String getExample() {return myExample;}
  public final WamParamChoices getChoices() { return myParamChoices; }
  /**
   * Returns the flag given to the constructor; help output does not show it.
   */
  public final boolean isOptional() { return myIsOptional; }  
}
