// Stands in for the maker's enjutil library (mellano.enjutil, not in this repo, served by no registry):
// the checked exception a command throws when it ran but failed validation.
package mellano.enjutil.exceptions;

public class ValidationException extends Exception
{
}
