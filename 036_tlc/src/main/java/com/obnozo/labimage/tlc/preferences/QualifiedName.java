/*
 * Pairs a mutable qualifier with a name, and bases ordering and equality entirely on the dotted
 * string "qualifier.name".
 */
package com.obnozo.labimage.tlc.preferences;

/**
 * Class that contains a qualifier and a name
 */
public class QualifiedName implements Comparable<QualifiedName> {
  
  private String qualifier;
  private String name;
  
  public QualifiedName(String qualifier, String name) {
    super();
    this.qualifier = qualifier;
    this.name = name;
  }
  
  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getQualifier() {
    return qualifier;
  }

  public void setQualifier(String qualifier) {
    this.qualifier = qualifier;
  }
  
  @Override
  public String toString() {
    // For example, qualifier "a" and name "b" give "a.b".
    return qualifier+"."+name; //$NON-NLS-1$
  }

  @Override
  public int compareTo(QualifiedName o) {
    // Because only the joined string counts, ("a.b", "c") and ("a", "b.c") compare as equal.
    return this.toString().compareTo(o.toString());
  }

  @Override
  public boolean equals(Object obj) {
    return this.toString().equals(obj.toString());
  }
  
}
