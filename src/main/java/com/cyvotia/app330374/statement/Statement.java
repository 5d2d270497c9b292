package com.cyvotia.app330374.statement;

/**
 * Wrapper around a configured script.  Statements have an '<code>id</code>' such that they can be referenced from
 * within the configuration.  Each statement also has a type (see {@link ReturnType}), a mode (see {@link StatementMode})
 * and a condition that can be used for determining whether the script should be executed (see {@link Condition}).
 */
public final class Statement {
    /**
     * Every attribute is kept as the raw string from the configuration and is turned into an enum
     * only when the statement is run or evaluated.
     */
    private String id;
    private String text;
    private String dependsOn;
    private String result;
    private String type;
    private String condition;
    private String mode;
    private String runAt;
    /**
     * This stays null unless the configuration gives a non-empty column_name; only the
     * column_exists condition reads it.
     */
    private String columnName;
    /**
     * This stays false unless the configuration sets dependent to true.
     */
    private boolean dependent = false;

    /**
     * Returns the ID of the statement that this statement must depend upon.
     * @return the ID of the statement
     */
    public final String getDependsOn() {
        return this.dependsOn;
    }

    /**
     * Sets the ID of the statement this statement must depend upon, when a dependency was set.
     *
     * @param s the ID of the statement
     */
    public final void setDependsOn(final String s) {
        this.dependsOn = s;
    }

    /**
     * Returns the dependency condition, taht was configured along with the dependency.
     *
     * @return the condition
     */
    public final String getCondition() {
        return this.condition;
    }

    /**
     * Sets the dependency condition, taht was configured along with the dependency.
     *
     * @param s the condition
     */
    public final void setCondition(final String s) {
        this.condition = s;
    }

    /**
     * Returns the result value, which the current statement depends upon the evaluation of.
     *
     * @return the result
     */
    public final String getResult() {
        return this.result;
    }

    /**
     * Sets the result value, which the current statement depends upon the evaluation of.
     *
     *@param s the result

     */
    public final void setResult(String s) {
        this.result = s;
    }

    /**
     * Returns the return type of the condition, consult {@link #getResult()} for how the return value should
     * be evaluated.
     *
     * @return the condition return type
     */
    public final String getType() {
        return this.type;
    }

    /**
     * Sets the return type of the condition, consult {@link #setResult(String)} for how the return value should
     * be evaluated.
     *
     *@param s the condition return type
     */
    public final void setType(final String s) {
        this.type = s;
    }

    /**
     * The uniquely assigned identifier for the current statement
     *
     * @return the ID
     */
    public final String getId() {
        return this.id;
    }

    /**
     * Sets the uniquely assigned identifier for the current statement
     *
     * @param s the ID
     */
    public final void setId(final String s) {
        this.id = s;
    }

    /**
     * Returns the mode in which the statement is executed.  See {@link StatementMode} for more information.
     * @return the statement mode
     */
    public final String getMode() {
        return this.mode;
    }

    /**
     * sets the mode in which the statement is executed.  See {@link StatementMode} for more information.
     *@param s the statement mode
     */
    public final void setMode(final String s) {
        this.mode = s;
    }

    /**
     * Returns the script body, ie. the actual statement to execute.
     * @return the script body
     */
    public final String getText() {
        // This is null when the element had no non-whitespace text; otherwise it holds every text
        // chunk joined together.
        return this.text;
    }

    /**
     * Sets the script body, ie. the actual statement to execute.
     *
     *@param s the script body
     */
    public final void setText(final String s) {
        this.text = s;
    }

    /**
     * Returns whether the current statement should be evaluated as a dependent one or not.
     *
     * @return TRUE if the current statement is evaluated as a dependent one, false else.
     */
    public final boolean isDependent() {
        return this.dependent;
    }

    /**
     * @param b whether the statement is a dependent one
     */
    public final void setDependent(final boolean b) {
        this.dependent = b;
    }

        
    /**
     * @param string value
     */
    public final void setRunAt(final String string) {
        // The value is stored, and no getter here reads it back.
        this.runAt = string;
    }
            
	/** 
	 * {@inheritDoc} 
	 */
	 @Override
	 public final int hashCode() {
		 final int prime = 31;
		 int result = 1;
		 // The hash depends on the ID alone, to match equals. A null ID hashes to 31; otherwise
		 // the hash is 31 + id.hashCode(), wrapping on int overflow.
		 result = prime * result + (this.id == null ? 0 : this.id.hashCode());
		 return result;
	 }
	
	 /**
	  * @see java.lang.Object#equals(java.lang.Object)
	  */
	 @Override
	 public final boolean equals(final Object obj) {
		 if (this == obj) {
			 return true;
		 }
		 if (obj == null) {
			 return false;
		 }
		 if (getClass() != obj.getClass()) {
			 return false;
		 }
		 Statement other = (Statement) obj;
		 // Two statements are equal when their IDs are equal, including both null, whatever their
		 // text or other fields.
		 if (this.id == null) {
			 if (other.id != null) {
				 return false;
			 }
		 } else if (!this.id.equals(other.id)) {
			 return false;
		 }
		 return true;
	 }

     /**
     * @return the columnName
     */
    public final String getColumnName() {
        return this.columnName;
    }

    /**
     * @param s the columnName to set
     */
    public final void setColumnName(String s) {
        this.columnName = s;
    }
}
